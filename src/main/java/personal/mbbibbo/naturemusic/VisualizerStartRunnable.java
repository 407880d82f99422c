/*
 * Holds an audio session id and a slot set by configure, and posts a VisualizerStartPostRunnable
 * onto the activity's handler, which reads both.
 */
package personal.mbbibbo.naturemusic;

class VisualizerStartRunnable implements Runnable{

    int sessionId;
    int location;
    final VisualReceiver receiver;

    VisualizerStartRunnable(VisualReceiver receiver) {
        this.receiver = receiver;
    }

    public Runnable configure(int sessionId, int location) {
        this.sessionId = sessionId;
        this.location = location;
        return this;
    }

    @Override
    public void run() {
        receiver.activity.handler.post(new VisualizerStartPostRunnable(this));
    }
}
