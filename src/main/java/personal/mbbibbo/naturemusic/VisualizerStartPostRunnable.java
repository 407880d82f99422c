/*
 * Runs on the activity's handler: it refreshes the views, then adds a visual bar for the session
 * id at the slot.
 */
package personal.mbbibbo.naturemusic;

class VisualizerStartPostRunnable implements Runnable {

    final VisualizerStartRunnable task;

    VisualizerStartPostRunnable(VisualizerStartRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.receiver.activity.updateViews();
        task.receiver.activity.addVisualBar(task.sessionId, task.location);
    }
}
