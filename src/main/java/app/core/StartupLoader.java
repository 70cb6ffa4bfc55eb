package app.core;

import android.content.Context;

/**
 * Startup work run after the plugin is started (PluginBridge.startPlugin). What it loads is not known from the
 * code, so load() does nothing.
 */
public class StartupLoader {
    public static final StartupLoader instance = new StartupLoader();
    public Context context;

    public void load() {
    }
}
