/*
 * Runs on the activity's handler: it refreshes the views, then updates the visualizer at the
 * stopped slot.
 */
package personal.mbbibbo.naturemusic;

class VisualizerStopPostRunnable implements Runnable{

    final VisualizerStopRunnable task;

    VisualizerStopPostRunnable(VisualizerStopRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.receiver.activity.updateViews();
        task.receiver.activity.updateVisualizer(task.location);
    }
}
