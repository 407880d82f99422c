package personal.mbbibbo.naturemusic;

/**
 * Moves the visualizer stop onto the activity's handler. Only location is read by the post step.
 */
class VisualizerStopRunnable implements Runnable{

    private int sessionId;
    int location;
    final VisualReceiver receiver;

    VisualizerStopRunnable(VisualReceiver receiver) {
        this.receiver = receiver;
    }

    public Runnable configure(int sessionId, int location) {
        this.sessionId = sessionId;
        this.location = location;
        return this;
    }

    @Override
    public void run() {
        receiver.activity.handler.post(new VisualizerStopPostRunnable(this));
    }
}
