package app.core;

/**
 * Router target that keeps nothing from its PlaybackWrapper.
 */
public class HostRouterTarget implements VideoPlayer.ActionTarget {
    public HostRouterTarget(PlaybackWrapper context) {
    }
}
