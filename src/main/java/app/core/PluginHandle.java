/*
 * Static className is shared by every handle; pluginClass belongs to each handle.
 */
package app.core;

/**
 * The loaded player plugin: its entry class, named by className.
 */
public class PluginHandle {
    public static String className = "com.ralredor.fasttv.plugin.LivePlugin";
    public Class<?> pluginClass;
}
