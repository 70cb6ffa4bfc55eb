/*
 * load starts one worker thread that runs run. The worker sends the identity headers and the
 * current version to url, parses the answer, and downloads only a strictly newer library. stop
 * clears ready, closes any download in progress and interrupts the worker. The volatile fields are
 * shared between the caller's thread and the worker, and ready gates both the download and the
 * final callback, so a stopped context reports nothing. Download progress reaches the callback as
 * a percentage through onProgress.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The first-start libsce upgrade of the SCE service: asks url for a newer library, downloads it to
 * dataDir/libsce.so.upgrade with its progress, posts the stat to statUrl when set, and always ends in
 * upgradeCallback.onFirstUpgradeFinished.
 */
public class UpgradeContext implements ProgressCallback, Runnable {
    public Context context;
    public SharedPreferences prefs;
    public String appId;
    public String uuid;
    public String appChannel;
    public String uid;
    public String url;
    public String statUrl;
    public String dataDir;
    /**
     * The version of the library in use; it is sent as versionCode and is the bar a server version
     * must exceed.
     */
    public int soVersion;
    public int networkType;
    public int localVersion;
    /**
     * Set only after a successful download, and then saved as so_version in prefs.
     */
    public int serverVersion;
    public volatile UpgradeCallback upgradeCallback;
    /**
     * Must be true when load is called, or load starts nothing; stop clears it.
     */
    public volatile boolean ready;
    /**
     * Set once and never cleared, so a second load after the thread ends starts nothing.
     */
    public Thread worker;
    /**
     * The download in progress, or null between downloads; it is volatile so stop can close it
     * from another thread.
     */
    public volatile DownloadTask task;

    /** Starts the check once; start can come from both onBind and onStartCommand. */
    public synchronized void load() {
        if (ready && worker == null) {
            worker = new Thread(this, "sce-upgrade");
            worker.start();
        }
    }

    public synchronized void stop() {
        ready = false;
        // Copied to a local because the worker sets task to null when its download ends.
        DownloadTask running = task;
        if (running != null) {
            running.close();
        }
        if (worker != null) {
            // The worker still runs to its end, but it skips the callback because ready is now
            // false.
            worker.interrupt();
        }
    }

    @Override
    public void run() {
        boolean ok = false;
        localVersion = soVersion;
        try {
            // The identity fields go out as headers, with nulls sent as empty strings; versionCode
            // carries the running library version.
            Map<String, String> headers = new HashMap<>();
            headers.put("app_id", AppUtil.nullToEmpty(appId));
            headers.put("uuid", AppUtil.nullToEmpty(uuid));
            headers.put("app_channel", AppUtil.nullToEmpty(appChannel));
            headers.put("uid", AppUtil.nullToEmpty(uid));
            headers.put("versionCode", String.valueOf(soVersion));
            String body = PluginBridge.get(url, headers);
            // An empty body means the check failed; an answer without an update leaves the library as it is.
            ok = !PluginBridge.isBlank(body);
            UpdateInfo info = ok ? new UpdateParser().parse(body) : null;
            // Example: with soVersion 3, an answer with hasUpdate true and versionCode 5 starts a
            // download, while versionCode 3 leaves ok true with no download. ready is checked
            // again so a stop during the request skips the download.
            if (info != null && info.hasUpdate() && info.getVersionCode() > soVersion && ready) {
                ok = download(info);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e, ErrorLogger.builder("[UpgradeContext.run] "));
            ok = false;
        }
        // Read once into a local, because another thread may change the volatile field between the
        // check and the call.
        UpgradeCallback callback = upgradeCallback;
        if (callback != null && ready) {
            callback.onFirstUpgradeFinished(ok);
        }
    }

    private boolean download(UpdateInfo info) {
        DownloadConfig config = new DownloadConfig();
        config.url = info.getUrl();
        // The target path under dataDir; it is passed to DownloadTask together with the md5 and
        // length from the answer.
        config.savePath = dataDir + File.separator + "libsce.so.upgrade";
        config.md5 = info.fileMd5;
        config.fileLength = info.getFileSize();
        // Starts as failed, so both an exception and a null result from download count as failure.
        DownloadResult.DownloadStatus status = DownloadResult.DownloadStatus.DownloadFailed;
        try {
            // Stored in the volatile field before the blocking download, so stop can close it
            // while it runs.
            task = new DownloadTask(config, this);
            if (task.download() != null) {
                status = DownloadResult.DownloadStatus.Success;
                serverVersion = info.getVersionCode();
                // The new version is saved only after a successful download; apply writes it in
                // the background.
                prefs.edit().putInt("so_version", serverVersion).apply();
            }
        } catch (Throwable e) {
            ErrorLogger.log(e, ErrorLogger.builder("[UpgradeContext.download] "));
        } finally {
            // Cleared on every path, so a later stop finds nothing to close.
            task = null;
        }
        if (statUrl != null) {
            // The stat is posted on a separate thread that is not joined, so it doesn't delay the
            // result; it carries 1 and the status ordinal.
            new Thread(new StatReporter(this, 1, status.ordinal())).start();
        }
        return status == DownloadResult.DownloadStatus.Success;
    }

    @Override
    public void onProgress(long current, long total) {
        UpgradeCallback callback = upgradeCallback;
        // A total of zero or less is skipped, which also avoids dividing by zero.
        if (callback != null && total > 0) {
            // The multiplication is done in long before dividing. Example: 3000 of 12000 bytes
            // gives 25.
            callback.onUpgradeProgress((int) (current * 100 / total));
        }
    }
}
