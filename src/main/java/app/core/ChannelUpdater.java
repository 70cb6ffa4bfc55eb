/*
 * Waits for two signals, finish for the channel list and onLoaded for the player plug-in, in
 * either order; the second to arrive starts the player through the listener. The static
 * PluginBridge.initialized flag limits this to one start, even if a signal repeats or another
 * updater is made.
 */
package app.core;

import android.content.Context;

import com.ralredor.fasttv.main.LiveActivity;

import java.io.File;
import java.util.List;

/**
 * Joins the two start-up loads: the channel list (finish) and the player plug-in (onLoaded). Once both are in,
 * the player is marked initialized and the listener starts it.
 */
public class ChannelUpdater {

    public interface Listener {
        void loadAreas(List<PlayState.ChannelGroup> source);

        void showApkUpdateDialog(File file, UpdateInfo info);

        void showToastMessage();

        void initPlayer();

        void onError();
    }

    public final Context context;
    public final Listener listener;
    private boolean channelsReady;
    private boolean pluginReady;

    public ChannelUpdater(LiveActivity activity) {
        context = activity;
        listener = activity;
    }

    public synchronized void finish() {
        channelsReady = true;
        start();
    }

    public synchronized void onLoaded() {
        pluginReady = true;
        start();
    }

    /** The APK update check is over (RequestCallback); the player start does not wait for it. */
    public void onFinished() {
    }

    private void start() {
        // start is called only from the synchronized finish and onLoaded, so this check and set
        // cannot interleave between them.
        if (channelsReady && pluginReady && !PluginBridge.initialized) {
            PluginBridge.initialized = true;
            listener.initPlayer();
        }
    }
}
