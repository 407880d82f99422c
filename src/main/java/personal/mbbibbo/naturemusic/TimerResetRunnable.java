/*
 * Sends a zero message to the activity's countdown handler, which blanks the timer text.
 */
package personal.mbbibbo.naturemusic;

class TimerResetRunnable implements Runnable {
    final TimerStopRunnable timerTask;

    TimerResetRunnable(TimerStopRunnable timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.receiver.activity.uiHandler.sendEmptyMessage(0);
    }
}
