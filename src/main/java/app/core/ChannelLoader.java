/*
 * A thread that reads the cached channel list and, if it has groups, hands them to
 * updater.listener.loadAreas and then calls updater.finish().
 */
package app.core;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Hands the listener the channel list cached by the last fetch (ChannelFetchTask), so a list plays at once. */
public class ChannelLoader extends Thread {

    public final ChannelUpdater updater;

    public ChannelLoader(ChannelUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        try {
            File cache = ChannelFetchTask.cacheFile(updater.context);
            // With no cache file, nothing is loaded and finish is not called.
            if (!cache.exists()) {
                return;
            }
            List<PlayState.ChannelGroup> groups = PlayState.parseChannelList(Files.readAllBytes(cache.toPath()));
            // An empty parsed list is ignored, just like a missing file.
            if (!groups.isEmpty()) {
                updater.listener.loadAreas(groups);
                updater.finish();
            }
        } catch (Throwable t) {
            // Errors are only printed, and the updater is not told.
            t.printStackTrace();
        }
    }
}
