/*
 * Moves a StartupLoader's load call onto a thread of its own, so the thread that starts it doesn't
 * wait for the work.
 */
package app.core;

/** Runs StartupLoader.load on its own thread. */
public class StartupLoadThread extends Thread {
    private final StartupLoader loader;

    public StartupLoadThread(StartupLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.load();
    }
}
