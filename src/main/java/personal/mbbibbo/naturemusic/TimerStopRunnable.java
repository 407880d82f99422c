/*
 * Posts a TimerResetRunnable onto the handler of the receiver's activity, so the countdown reset
 * runs on that handler's thread.
 */
package personal.mbbibbo.naturemusic;

class TimerStopRunnable implements Runnable {

    final TimerReceiver receiver;

    TimerStopRunnable(TimerReceiver receiver) {
        this.receiver = receiver;
    }

    public Runnable prepare() {
        return this;
    }

    @Override
    public void run() {
        receiver.activity.handler.post(new TimerResetRunnable(this));
    }
}
