/*
 * Holds the ChannelUpdater that this init callback belongs to.
 */
package app.core;

/** initAll's callback: the ChannelUpdater to tell once the plugin is loaded. */
public class ChannelCallback implements InitCallback {
    public final ChannelUpdater owner;

    public ChannelCallback(ChannelUpdater owner) {
        this.owner = owner;
    }
}
