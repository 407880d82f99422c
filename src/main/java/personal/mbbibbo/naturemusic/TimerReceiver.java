/*
 * Turns countdown timer broadcasts into a start or stop runnable, and runs each one on a new
 * thread so the work stays off the receiver's thread.
 */
package personal.mbbibbo.naturemusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TimerReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if( intent.getAction().equals("personal.mbbibbo.naturemusic.COUNTDOWN_TIMER_COMMAND") ){
		    final Bundle extra = intent.getExtras();
		    if( extra == null ){
		    	return;
		    }

		    // Only "timer_on" starts a timer. Any other Control value, including a missing one,
		    // stops it.
		    if( "timer_on".equals(extra.getString("Control")) ){
		    	String ontime = extra.getString("ontime");
		    	String h = extra.getString("h");
		    	String m = extra.getString("m");
		    	
		    	long ontimeValue;
		    	int hValue;
		    	int mValue;
		    	// A missing or non-numeric ontime, h or m makes valueOf throw
		    	// NumberFormatException, so the broadcast is dropped without starting anything.
		    	try {
		    		ontimeValue = Long.valueOf(ontime);
		    		hValue = Integer.valueOf(h);
		    		mValue = Integer.valueOf(m);
		    	} catch (NumberFormatException e) {
		    		return;
		    	}
		    	
		    	Runnable tcontrol = new TimerStartRunnable(this).setTimer( ontimeValue, hValue, mValue);
				Thread t = new Thread(tcontrol);
				t.start();
		    }else{
		    	Runnable tcontrol = new TimerStopRunnable(this).prepare();
				Thread t = new Thread(tcontrol);
				t.start();
		    }
		}
	}

	public TimerReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}
}
