/*
 * Turns visualizer broadcasts into start or stop runnables for an audio session and a location
 * index, and runs each one on its own new thread.
 */
package personal.mbbibbo.naturemusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class VisualReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if( intent.getAction().equals("personal.mbbibbo.naturemusic.VISUALIZER_COMMAND") ){
		    final Bundle extra = intent.getExtras();
		    if( extra == null ){
		    	return;
		    }
		    final String cmd = extra.getString("flag");
		    final String loc = extra.getString("loc");
		    final String sid = extra.getString("sid");
		    
		    // The log comes before parsing, so broadcasts that are later dropped are still
		    // recorded.
		    Log.i( "MainActivity", "VisualReceiver onReceive() is called " + "command="+cmd+","+"loc="+loc+","+"sid="+sid );

		    int sidValue;
		    int locValue;
		    // If sid or loc is missing or not numeric, valueOf throws NumberFormatException and
		    // the broadcast is ignored.
		    try {
		    	sidValue = Integer.valueOf(sid);
		    	locValue = Integer.valueOf(loc);
		    } catch (NumberFormatException e) {
		    	return;
		    }

		    // Only the flag "on" starts; any other flag, including none, goes to the stop
		    // runnable.
		    if("on".equals(cmd)){
				Runnable vcontrol = new VisualizerStartRunnable(this).configure(sidValue, locValue);
				Thread t = new Thread(vcontrol);
				t.start();
			} else {
				Runnable vcontrol = new VisualizerStopRunnable(this).configure(sidValue, locValue);
				Thread t = new Thread(vcontrol);
				t.start();
			}
		}
	}

	public VisualReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}
}
