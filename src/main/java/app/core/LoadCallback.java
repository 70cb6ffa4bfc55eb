package app.core;

/** Told when PluginBridge.startPlugin has started the plugin. */
public interface LoadCallback {
}
