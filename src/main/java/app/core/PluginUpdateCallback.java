/*
 * Passes its ChannelUpdater to ChannelCallback and adds no behaviour of its own.
 */
package app.core;

/** The plugin-update callback LiveActivity hands to initAll. */
public class PluginUpdateCallback extends ChannelCallback {
    public PluginUpdateCallback(ChannelUpdater owner) {
        super(owner);
    }
}
