package app.core;

/**
 * The playback that LiveHost drives (LiveHost.sPlayBack); PlaybackWrapper is the one implementation.
 */
public interface PlaybackCallback {
}
