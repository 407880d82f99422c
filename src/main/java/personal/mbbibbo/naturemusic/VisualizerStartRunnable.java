package personal.mbbibbo.naturemusic;

/**
 * Moves the visualizer start onto the activity's handler. configure stores both values and returns
 * this for chaining.
 */
class VisualizerStartRunnable implements Runnable{

    int location;
    int sessionId;
    final VisualReceiver receiver;

    VisualizerStartRunnable(VisualReceiver receiver) {
        this.receiver = receiver;
    }

    public Runnable configure(int location, int sessionId) {
        this.location = location;
        this.sessionId = sessionId;
        return this;
    }

    @Override
    public void run() {
        receiver.activity.handler.post(new VisualizerStartPostRunnable(this));
    }
}
