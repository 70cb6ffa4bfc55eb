/*
 * Downloads the channel list, parses it, and keeps the raw bytes as channels.pb in the app's files
 * directory, where ChannelLoader reads them later.
 */
package app.core;

import android.content.Context;

import com.ralredor.fasttv.main.LiveApplication;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.List;

/** Fetches the channel list from the channel-list endpoint and keeps a copy for ChannelLoader. */
public class ChannelFetchTask {

    public static File cacheFile(Context context) {
        return new File(context.getFilesDir(), "channels.pb");
    }

    public List<PlayState.ChannelGroup> doInBackground(Void... params) throws IOException {
        HttpURLConnection conn = PluginBridge.openConnection(
                UrlProvider.instance.getUrl(ApiEndpoints.API_CHANNEL_LIST), "GET", null);
        byte[] bytes = PluginBridge.readResponseBytes(conn);
        // A null body gives null, not an empty list, and the cache is left as it was.
        if (bytes == null) {
            return null;
        }
        List<PlayState.ChannelGroup> groups = PlayState.parseChannelList(bytes);
        // Only a non-empty parse is cached, so an empty or unparsable response never overwrites
        // the last good list.
        if (!groups.isEmpty()) {
            // The raw bytes are written, not the parsed groups, so the loader parses the same
            // format again.
            Files.write(cacheFile(LiveApplication.appContext).toPath(), bytes);
        }
        return groups;
    }
}
