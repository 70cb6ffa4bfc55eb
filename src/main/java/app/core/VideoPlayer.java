/*
 * Constructing it adds a full-size VideoView at index 0 of the container, so the view sits beneath
 * the children already there. VideoView then sets and clears player as streams open and stop.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player on the player container: its VideoView (the surface, filling the container), the engine playing now
 * (null when stopped) and the target that routes the engine's reports to the plugin.
 */
public class VideoPlayer {
    public final VideoView videoView;
    public IMediaPlayer player;
    public ActionTarget actionTarget;
    /** PluginErrorListener stops the channel through this (a static call). */
    public PluginBridge bridge;

    public VideoPlayer(Context context, ViewGroup container) {
        videoView = new VideoView(context, this);
        container.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface ActionTarget {
    }
}
