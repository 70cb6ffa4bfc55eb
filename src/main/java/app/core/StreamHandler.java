/*
 * Binds a playback stream listener to the ChannelManager given at construction, which stays fixed
 * for the handler's life.
 */
package app.core;

/**
 * The stream listener that LiveHost's stream reports (invalid, limited, next channel) reach.
 */
public class StreamHandler implements PlaybackWrapper.StreamListener {
    public final ChannelManager manager;

    public StreamHandler(ChannelManager manager) {
        this.manager = manager;
    }
}
