/*
 * Keeps the ChannelCallback it was built with and exposes it as host.
 */
package app.core;

/** startPlugin's callback, wrapping initAll's. */
public class PlayerCallback implements LoadCallback {
    public final ChannelCallback host;

    public PlayerCallback(ChannelCallback host) {
        this.host = host;
    }
}
