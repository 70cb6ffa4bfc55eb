/*
 * Starts playback as soon as the ijk media player is prepared. When the owning VideoPlayer has an
 * action target and PluginBridge holds a plugin class, it then calls that class's static
 * onPrepared method by reflection.
 */
package app.core;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PreparedListener implements IMediaPlayer.OnPreparedListener {
    public final VideoPlayer owner;

    public PreparedListener(VideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        this.owner.player.start();

        VideoPlayer.ActionTarget listener = this.owner.actionTarget;

        if (listener != null) {
            HostRouterTarget target = (HostRouterTarget) listener;
            PluginHandle handle = PluginBridge.pluginHandle;
            if (handle != null) {
                Class entryClass = handle.pluginClass;
                if (entryClass != null) {
                    try {
                        // A null receiver targets a static method; failures are only logged so
                        // playback keeps going.
                        AppUtil.invokeMethod(null, entryClass, "onPrepared", new Object[0]);
                    } catch (Throwable e) {
                        Log.e("PluginInvoker", "", e);
                    }
                }
            }
        }
    }
}
