/*
 * Holds the video player built on a given container, plus the decode mode and listener slots that
 * LiveHost consults. The constructor wires the player's action target back to this wrapper through
 * HostRouterTarget, then registers the wrapper with LiveHost.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;

import com.ralredor.fasttv.play.LiveHost;

/**
 * The player on the player container and its state for the plugin's host (LiveHost): the engine choice
 * (decodeMode 0 system, 1 soft, 2 mediacodec) and the listeners LiveHost reports to.
 */
public class PlaybackWrapper implements PlaybackCallback {
    public final VideoPlayer player;
    public int decodeMode;
    public PlayListener playListener;
    public StreamListener streamListener;

    public PlaybackWrapper(Context context, ViewGroup container) {
        player = new VideoPlayer(context, container);
        player.actionTarget = new HostRouterTarget(this);
        LiveHost.setPlayBack(this);
    }

    public interface PlayListener {
    }

    public interface StreamListener {
    }
}
