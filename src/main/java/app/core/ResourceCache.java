/*
 * Manages the plugin modules on disk: prepare can seed a shipped copy from assets, and load
 * fetches a fresh copy over HTTP. Both go through write, which fills a .tmp sibling and then
 * renames it onto the module file, so the module file is replaced only by a fully written copy.
 * baseUrl and params must be set on the shared instance before loading; with no baseUrl, every
 * load fails without making a request.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * The plugin modules (plugin, epg, pp, tvcore) in the download folder (download/modules), fetched from the plugin
 * endpoint as {@code baseUrl?module=<name>} with params as request headers.
 */
public class ResourceCache {
    public static final ResourceCache instance = new ResourceCache();
    public String baseUrl;
    public Map<String, String> params;

    /**
     * The module's file, in the folder "modules" of the download folder: the APK update check deletes the files
     * directly in the download folder that are not its own.
     */
    public File getDir(Context ctx, String name) {
        // mkdirs runs on every lookup, so the folder exists before any write; the returned file
        // may not exist yet.
        File dir = new File(PluginBridge.getDownloadDir(ctx), "modules");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Copies the module shipped in assets/<name>, if any, to file. */
    public void prepare(Context ctx, File file, String name) {
        InputStream in = null;
        try {
            in = ctx.getAssets().open(name);
            write(in, file);
        } catch (Exception e) {
            // A missing asset is expected here, so it is logged at info level and the file is left
            // as it was.
            Log.i("ResourceCache", "no shipped " + name);
        } finally {
            PluginBridge.closeQuietly(in);
        }
    }

    /** Fetches the module into the download folder; a failed fetch keeps the file there. */
    public DownloadResult load(Context ctx, String name) {
        if (baseUrl == null) {
            return new DownloadResult(DownloadResult.DownloadStatus.DownloadFailed);
        }
        try {
            // For example, a baseUrl ending in /p yields /p?module=epg, and one ending in ?v=1
            // yields ?v=1&module=epg.
            String url = baseUrl + (baseUrl.contains("?") ? "&" : "?") + "module=" + name;
            HttpURLConnection conn = PluginBridge.openConnection(url, "GET", params);
            byte[] bytes = PluginBridge.readResponseBytes(conn);
            if (bytes == null) {
                return new DownloadResult(DownloadResult.DownloadStatus.DownloadFailed);
            }
            write(new java.io.ByteArrayInputStream(bytes), getDir(ctx, name));
            return new DownloadResult(DownloadResult.DownloadStatus.Success);
        } catch (Exception e) {
            Log.e("ResourceCache", name, e);
            return new DownloadResult(DownloadResult.DownloadStatus.DownloadFailed);
        }
    }

    /**
     * Does not close in, which stays owned by the caller; a failed rename throws, and load turns
     * that into DownloadFailed.
     */
    private static void write(InputStream in, File file) throws java.io.IOException {
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            PluginBridge.closeQuietly(out);
        }
        if (!tmp.renameTo(file)) {
            throw new java.io.IOException("rename " + tmp);
        }
    }
}
