package personal.mbbibbo.naturemusic;

import android.content.Intent;
import android.util.Log;

class TimerOnRunnable implements Runnable {
    final TimerOnTask task;

    TimerOnRunnable(TimerOnTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        //send timer to ui
        Intent intent = new Intent("personal.mbbibbo.naturemusic.COUNTDOWN_TIMER_COMMAND");
        intent.putExtra("Control", "timer_on");
        // All extras go out as strings, so receivers must parse them back to numbers.
        intent.putExtra("ontime", String.valueOf(task.onTime));
        intent.putExtra("h", String.valueOf(task.hours));
        intent.putExtra("m", String.valueOf(task.minutes));

        task.service.getApplicationContext().sendBroadcast(intent);

        //send timer to self to stop music

        //calc countdown delay
        //delay timer
        long elapsed = System.currentTimeMillis() - task.onTime;
        // Plain int math before widening. The picker's 24-hour view caps hours at 23, which gives
        // 82,800,000 ms and stays in range. Example: 1 h 30 m = 3,600,000 + 1,800,000 = 5,400,000
        // ms, less the elapsed ms above, so the stop falls at the start moment plus the picked time.
        long delay = task.hours * 60 * 60 * 1000 +task.minutes * 60 * 1000- elapsed;
        // Drops every pending message and callback on serviceHandler, so only the newest countdown
        // stays queued.
        task.service.serviceHandler.removeCallbacksAndMessages(null);
        task.service.serviceHandler.sendEmptyMessageDelayed(1, delay);
        Log.i("MusicService", "MusicService sendBroadcast,MusicService.COUNTDOWN_TIMER_COMMAND, on " +
                "h=" + task.hours + ",m=" + task.minutes + ",ontime=" + task.onTime);
    }
}
