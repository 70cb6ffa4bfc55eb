package app.core;

/** Told when PluginBridge.initAll has fetched the plugin modules. */
public interface InitCallback {
}
