package personal.mbbibbo.naturemusic;

/**
 * Moves the visualizer stop onto the activity's handler. Only value is read by the post step.
 */
class VisualizerStopRunnable implements Runnable{

    private int location;
    int value;
    final VisualReceiver receiver;

    VisualizerStopRunnable(VisualReceiver receiver) {
        this.receiver = receiver;
    }

    public Runnable configure(int loc, int v) {
        this.location = loc;
        this.value = v;
        return this;
    }

    @Override
    public void run() {
        receiver.activity.handler.post(new VisualizerStopPostRunnable(this));
    }
}
