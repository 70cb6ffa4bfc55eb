/*
 * Runs the wrapped PollingTask's scan listener, and skips quietly when no listener is set at the
 * moment it runs.
 */
package app.core;

/** Posted to the main thread when polling sees the code scanned. */
public class PollingNotifyTask implements Runnable {
    public final PollingTask task;

    public PollingNotifyTask(PollingTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.scanListener != null) {
            task.scanListener.onScanned();
        }
    }
}
