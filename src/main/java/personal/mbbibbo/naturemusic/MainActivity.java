/*
 * Builds a screen of twelve sound toggle images, a volume bar tied to the music stream, a timer
 * button and a visualizer view, and runs a music service from onCreate until onDestroy. Two
 * receivers, registered on the application context, pass visualizer and countdown broadcasts to
 * runnables that call back into this activity. updateViews reads the stream volume, writes it to
 * SettingsStore, and shows each button's selected or plain icon from SettingsStore. SettingsStore
 * is loaded before each volume write and saved after it, so other stored settings are kept.
 */
package personal.mbbibbo.naturemusic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import personal.mbbibbo.naturemusic.visualizer.VisualizerView;
import personal.mbbibbo.naturemusic.visualizer.VisualStroke;

public class MainActivity extends Activity {
	
	/**
	 * Built in onCreate and built again with the same action and class in onDestroy, so
	 * stopService reaches the service that was started.
	 */
	Intent service_intent;
	AudioManager audioManager;
	SeekBar vseekbar;
	TextView timerText;
	private VisualizerView mVisualizerView;
	private BroadcastReceiver visualreceiver;
	private BroadcastReceiver timerreceiver;
	private Typeface font;
	private AdView adView;
	LinearLayout background;
	/**
	 * Filled in onCreate in the same order as imbuttonsIds, so position i names the same button in
	 * both lists and is the index given to SettingsStore.isButtonOn.
	 */
	ArrayList<ImageView> imbuttons = new ArrayList<ImageView>();
	ArrayList<Integer> imbuttonsIds = new ArrayList<Integer>();
	/**
	 * Created when the activity is constructed, so it is bound to that thread's Looper.
	 */
	Handler handler = new Handler();
	Handler uiHandler = new CountdownHandler(MainActivity.this);

	//** Visualizer View
    void updateVisualizer(int locIndex) {
    	// mVisualizerView stays null until onCreate looks it up, so this must not run before then.
    	mVisualizerView.update(locIndex);
    }
    
	/**
	 * Adds a stroke for the audio session, coloured by index: index % 5 cycles through five colours
	 * at alpha 200, so index 7 takes the third one. A negative index gives a negative remainder,
	 * matches no case and leaves the Paint at its default colour.
	 */
	final void addVisualBar(int sessionId, int index){

		Paint paint = new Paint();

		paint.setStrokeWidth(12f);
		paint.setAntiAlias(true);
		switch( index%5 ){
            case 0:
	    		paint.setColor(Color.argb(200,253,52,176));
	    		break;
            case 1:
	    		paint.setColor(Color.argb(200,253,186,52));
	    		break;
            case 2:
	    		paint.setColor(Color.argb(200,176,253,52));
	    		break;
            case 3:
	    		paint.setColor(Color.argb(200,52,126,253));
	    		break;
            case 4:
	    		paint.setColor(Color.argb(200,193,52,253));
	    		break;
		}
	    VisualStroke stroke = new VisualStroke(4, paint, false);

		// Each call waits 100 ms before adding the stroke; if the wait is interrupted, the trace
		// is printed and the stroke is still added.
		try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

		mVisualizerView.addStroke(sessionId, index, stroke);
	}

	/**
	 * Has no body; onPause calls it on every pause.
	 */
	public void reset(){
	}

	/**
	 * From API 33 the receiver is registered as not exported, so only broadcasts from this app
	 * reach it; older versions use the two-argument form. Registration goes through the
	 * application context, so onDestroy must unregister through it too.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getApplicationContext().registerReceiver(receiver, filter);
		}
	}

	/**
	 * Walks the tree depth first, and font must already be set. The TextView test comes first, so
	 * Buttons, which extend TextView, also get the font, and any nested ViewGroup is handled by
	 * recursion.
	 */
	void applyTypeface(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(font);
			} else if (child instanceof ViewGroup) {
				applyTypeface((ViewGroup) child);
			}
		}
	}

	public void refreshUi(){
		updateViews();
	}
	
	/**
	 * The seek bar follows the live stream volume, which covers changes made outside the app.
	 * Settings are loaded first so the save that stores the new volume does not overwrite other
	 * values with stale ones.
	 */
	public void updateViews(){
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		vseekbar.setProgress(currentVolume);
		SettingsStore.load(this.getApplicationContext());
		SettingsStore.volume = currentVolume;
		SettingsStore.save(this.getApplicationContext());
		
		for( int i=0;i<imbuttons.size();i++ ){
			if( SettingsStore.isButtonOn(this.getApplicationContext(), i) ){
				// The icon index is the id's first digit plus four times its second, matching the
				// add order in onCreate. For example, button21 gives 2 + 4 × 1 = 6, the seventh
				// entry in both icon arrays.
				switch( imbuttons.get(i).getId() ){
				case R.id.button00:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[0]);
					break;
				case R.id.button10:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[1]);
					break;
				case R.id.button20:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[2]);
					break;
				case R.id.button30:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[3]);
					break;
				case R.id.button01:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[4]);
					break;
				case R.id.button11:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[5]);
					break;
				case R.id.button21:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[6]);
					break;
				case R.id.button31:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[7]);
					break;
				case R.id.button02:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[8]);
					break;
				case R.id.button12:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[9]);
					break;
				case R.id.button22:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[10]);
					break;
				case R.id.button32:
					imbuttons.get(i).setImageResource(SettingsStore.selectedIconResIds[11]);
					break;
				}
				// A fresh rotation is loaded for each selected button on every refresh, and the
				// else branch calls clearAnimation so that plain buttons stop turning.
				Animation anim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotate_sound_button_2);
				imbuttons.get(i).startAnimation(anim);
			}else{
				switch( imbuttons.get(i).getId() ){
				case R.id.button00:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[0]);
					break;
				case R.id.button10:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[1]);
					break;
				case R.id.button20:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[2]);
					break;
				case R.id.button30:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[3]);
					break;
				case R.id.button01:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[4]);
					break;
				case R.id.button11:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[5]);
					break;
				case R.id.button21:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[6]);
					break;
				case R.id.button31:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[7]);
					break;
				case R.id.button02:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[8]);
					break;
				case R.id.button12:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[9]);
					break;
				case R.id.button22:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[10]);
					break;
				case R.id.button32:
					imbuttons.get(i).setImageResource(SettingsStore.iconResIds[11]);
					break;
				}
				imbuttons.get(i).clearAnimation();
			}
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back moves the whole task behind other apps instead of finishing the activity, so
		// onDestroy does not run and the service is not stopped.
		moveTaskToBack(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// font must be set before applyTypeface walks the content view, which reads the field.
		font = Typeface.createFromAsset(getAssets(), "font.ttf.mp3");
		applyTypeface((ViewGroup)findViewById(android.R.id.content));

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		SettingsStore.load(this.getApplicationContext());
		
		// setClass makes the intent explicit, so MusicService is the target whatever the action
		// string says.
		service_intent = new Intent( "personal.mbbibbo.naturemusic.FOREGROUND" );
	    service_intent.setClass( this.getApplicationContext(), MusicService.class );
		this.startService(service_intent);
	    
		timerText = (TextView) findViewById(R.id.txtTimer);
	      
		Button button_clearall = (Button) findViewById(R.id.button_clearall);
		button_clearall.setOnClickListener(new ClearAllClickListener(this));
		
		vseekbar = (SeekBar) findViewById(R.id.volume_seekbar);
		vseekbar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
		
		audioManager = (AudioManager) MainActivity.this.getSystemService(Context.AUDIO_SERVICE);
		int totalVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The bar's maximum equals the stream's step count, so progress maps one to one onto
		// volume steps.
		vseekbar.setMax(totalVolume);
		vseekbar.setProgress(currentVolume);
		
		SettingsStore.load(this.getApplicationContext());
		SettingsStore.volume = currentVolume;
		SettingsStore.save(this.getApplicationContext());
		
		Button btnTimer = (Button) findViewById(R.id.button_timer);
		btnTimer.setOnClickListener(new OpenTimerDialogListener(this));
		
		// This order sets each button's index for SettingsStore and must match the imbuttonsIds
		// list below.
		imbuttons.add( (ImageView) findViewById(R.id.button00) );
		imbuttons.add( (ImageView) findViewById(R.id.button10) );
		imbuttons.add( (ImageView) findViewById(R.id.button20) );
		imbuttons.add( (ImageView) findViewById(R.id.button30) );
		imbuttons.add( (ImageView) findViewById(R.id.button01) );
		imbuttons.add( (ImageView) findViewById(R.id.button11) );
		imbuttons.add( (ImageView) findViewById(R.id.button21) );
		imbuttons.add( (ImageView) findViewById(R.id.button31) );
		imbuttons.add( (ImageView) findViewById(R.id.button02) );
		imbuttons.add( (ImageView) findViewById(R.id.button12) );
		imbuttons.add( (ImageView) findViewById(R.id.button22) );
		imbuttons.add( (ImageView) findViewById(R.id.button32) );
		
		imbuttonsIds.add(R.id.button00);
		imbuttonsIds.add(R.id.button10);
		imbuttonsIds.add(R.id.button20);
		imbuttonsIds.add(R.id.button30);
		imbuttonsIds.add(R.id.button01);
		imbuttonsIds.add(R.id.button11);
		imbuttonsIds.add(R.id.button21);
		imbuttonsIds.add(R.id.button31);
		imbuttonsIds.add(R.id.button02);
		imbuttonsIds.add(R.id.button12);
		imbuttonsIds.add(R.id.button22);
		imbuttonsIds.add(R.id.button32);
		
		// Runs after the volume has been saved and before the listeners and receivers are
		// attached.
		SettingsStore.reset(getApplicationContext());

		// Assigned before the receivers are registered, because updateVisualizer and addVisualBar
		// use it.
		mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);
		
		//** Listener for Sound Buttons
		for( ImageView button : imbuttons ){
			// Each button gets its own listener instance.
			button.setOnClickListener(new SoundButtonListener(this));
		}

		//** Visualizer Receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("personal.mbbibbo.naturemusic.VISUALIZER_COMMAND");
		visualreceiver = new VisualReceiver(this);
		registerAppReceiver(visualreceiver, filter);

		//** Timer Receiver
		IntentFilter timerfilter = new IntentFilter();
		timerfilter.addAction("personal.mbbibbo.naturemusic.COUNTDOWN_TIMER_COMMAND");
		timerreceiver = new TimerReceiver(this);
		registerAppReceiver(timerreceiver, timerfilter);

		background = (LinearLayout) findViewById(R.id.bg);

		//** Log
		Log.i( "MainActivity", "onCreate()" );
	}

	@Override
	protected void onDestroy(){
		// The field is set to null after destroy so that onResume's else branch would build and
		// load a new ad.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		
		service_intent = new Intent( "personal.mbbibbo.naturemusic.FOREGROUND" );
	    service_intent.setClass( this.getApplicationContext(), MusicService.class );
		MainActivity.this.stopService(service_intent);

		// Runs after stopService and before the receivers are unregistered.
		SettingsStore.reset(this.getApplicationContext());

		// Both receivers were registered through the application context in onCreate, so they are
		// unregistered through the same context.
		if( visualreceiver != null ){
			this.getApplicationContext().unregisterReceiver(visualreceiver);
		}

		if( timerreceiver != null ){
			this.getApplicationContext().unregisterReceiver(timerreceiver);
		}

		Log.i( "MainActivity", "onDestroy()" );

		super.onDestroy();
	}

	@Override
	protected void onPause(){
		if (adView != null) {
			adView.pause();
		}
		
		// Saves the current settings before the activity leaves the foreground.
		SettingsStore.save(this.getApplicationContext());
		
		reset();

		Log.i( "MainActivity", "onPause()" );

		super.onPause();
	}

	@Override
	protected void onResume(){
		if (adView != null) {
			adView.resume();
		}else{
			adView = (AdView) findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}
		
		// Loads stored settings before refreshUi; updateViews then loads them again and saves the
		// current volume.
		SettingsStore.load(this.getApplicationContext());
		
		refreshUi();

		Log.i( "MainActivity", "onResume()" );

		super.onResume();
	}
}
