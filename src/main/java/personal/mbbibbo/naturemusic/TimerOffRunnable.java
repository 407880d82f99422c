/*
 * Ends a countdown in two steps. It broadcasts a timer_off command on the countdown channel, then
 * sends message 0 to the service's serviceHandler at once, so the stop is handled on that
 * handler's thread.
 */
package personal.mbbibbo.naturemusic;

import android.content.Intent;
import android.util.Log;

class TimerOffRunnable implements Runnable {
    final TimerOffTask task;

    TimerOffRunnable(TimerOffTask task)
    {
        this.task = task;
    }
    @Override
    public void run()
    {
        //send command to ui
        Intent intent = new Intent("personal.mbbibbo.naturemusic.COUNTDOWN_TIMER_COMMAND");
        intent.putExtra("Control", "timer_off");
        task.service.getApplicationContext().sendBroadcast(intent);

        //send command to self for music stop
        task.service.serviceHandler.sendEmptyMessageDelayed(0, 0);
        Log.i("MusicService", "MusicService sendBroadcast,MusicService.COUNTDOWN_TIMER_COMMAND, off ");
    }
}
