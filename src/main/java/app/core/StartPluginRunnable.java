/*
 * Holds a context, a host class name and a LoadCallback, and calls PluginBridge.startPlugin with
 * them on whatever thread runs it, so the start can be posted to a worker.
 */
package app.core;

import android.content.Context;

/** Runs PluginBridge.startPlugin off the main thread. */
public class StartPluginRunnable implements Runnable {
    private final Context context;
    private final String hostClass;
    private final LoadCallback callback;

    public StartPluginRunnable(Context context, String hostClass, LoadCallback callback) {
        this.context = context;
        this.hostClass = hostClass;
        this.callback = callback;
    }

    @Override
    public void run() {
        PluginBridge.startPlugin(context, hostClass, callback);
    }
}
