/*
 * Keeps one shared loader and a context field that callers set before use; its load method has an
 * empty body.
 */
package app.core;

import android.content.Context;

/**
 * Startup work run after the plugin is started (PluginBridge.startPlugin); load() does nothing.
 */
public class StartupLoader {
    public static final StartupLoader instance = new StartupLoader();
    public Context context;

    public void load() {
    }
}
