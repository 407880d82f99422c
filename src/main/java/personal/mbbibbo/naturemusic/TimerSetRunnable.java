/*
 * Clears queued countdown ticks, then starts a new countdown in seconds. Example: 1 hour 30
 * minutes sends 5400, shown as 01:30:00.
 */
package personal.mbbibbo.naturemusic;

class TimerSetRunnable implements Runnable {
    final TimerStartRunnable timerTask;

    TimerSetRunnable(TimerStartRunnable timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.receiver.activity.uiHandler.removeCallbacksAndMessages(null);
        timerTask.receiver.activity.uiHandler.sendEmptyMessage(
            timerTask.hours * 60 * 60 + timerTask.minutes * 60);
    }
}
