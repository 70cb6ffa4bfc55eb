package app.core;

/**
 * Router target that keeps nothing from its HostContext.
 */
public class HostRouterTarget implements VideoPlayer.ActionTarget {
    public HostRouterTarget(PlaybackWrapper context) {
    }
}
