/*
 * Queues downloads on a single background thread, so they run one at a time in request order. Each
 * one builds a DownloadConfig from the url, save path and size, runs a DownloadTask, and passes
 * the file to the callback on that same thread.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads one after another on its own thread and hands each finished file to its callback.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(final String url, String title, String description, final long fileSize,
                         final String savePath, final DownloadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadConfig config = new DownloadConfig();
                config.url = url;
                config.savePath = savePath;
                config.fileLength = fileSize;
                DownloadTask task = new DownloadTask(config, null);
                try {
                    File file = task.download();
                    // A null file gives no callback, so the caller hears nothing for a download
                    // that produced no file.
                    if (file != null && callback != null) {
                        callback.onComplete(file);
                    }
                } catch (Throwable t) {
                    LogUtil.log("DownloadManager", "download failed: " + url, t);
                } finally {
                    task.close();
                }
            }
        });
    }
}
