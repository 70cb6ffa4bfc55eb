/*
 * Captures the context, URL, parameters and callback at construction, then passes them unchanged
 * to PluginBridge.initAll on whichever thread runs it, such as an executor worker.
 */
package app.core;

import android.content.Context;

import java.util.Map;

/** Runs PluginBridge.initAll off the main thread. */
public class RequestTask implements Runnable {
    private final Context context;
    private final String url;
    private final Map<String, String> params;
    private final InitCallback callback;

    public RequestTask(Context context, String url, Map<String, String> params, InitCallback callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        PluginBridge.initAll(context, url, params, callback);
    }
}
