/*
 * Holds the chosen hours and minutes and posts a TimerSetRunnable onto the handler of the
 * receiver's activity, moving the countdown start onto that handler's thread.
 */
package personal.mbbibbo.naturemusic;

class TimerStartRunnable implements Runnable{

    int hours;
    int minutes;
    final TimerReceiver receiver;
    private long timeMillis;

    TimerStartRunnable(TimerReceiver receiver) {
        this.receiver = receiver;
    }

    public Runnable setTimer(long timeMillis, int h, int m) {
        this.timeMillis = timeMillis;
        this.hours = h;
        this.minutes = m;
        return this;
    }

    @Override
    public void run() {
        receiver.activity.handler.post(new TimerSetRunnable(this));
    }
}
