/*
 * Handles the result of an update check. CallbackProxy receives it, starts downloading the update
 * when config.autoDownload is set, and posts it to UpdateHandler on the main looper. There, older
 * downloaded files are deleted and the result or error is passed to callback. startDownload names
 * the file name__versionCode in the download directory and hands it to DownloadManager. config
 * must be set before a success arrives, because onSuccess reads it.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class UpdateManager {
    public final Context context;
    /**
     * Listener called on the main thread; when it is null, results are dropped after the cleanup
     * runs.
     */
    public UpdateListener callback;
    public UpdateConfig config;
    public final UpdateHandler handler = new UpdateHandler();

    /**
     * Forwards results as messages with what=1 for errors and what=2 for successes, the codes
     * handleMessage switches on.
     */
    public class CallbackProxy implements UpdateListener {
        public CallbackProxy() {
        }

        @Override
        public void onError(Throwable th) {
            UpdateManager.this.handler.obtainMessage(1, th).sendToTarget();
        }

        @Override
        public void onSuccess(UpdateInfo updateInfo) {
            // The download starts here, before the main-thread cleanup. updateInfo must be
            // non-null, since it is dereferenced directly.
            if (updateInfo.hasUpdate() && UpdateManager.this.config.autoDownload) {
                UpdateManager.startDownload(UpdateManager.this.context, updateInfo, null);
            }
            UpdateManager.this.handler.obtainMessage(2, updateInfo).sendToTarget();
        }
    }

    @SuppressLint("HandlerLeak")
    public class UpdateHandler extends Handler {
        public UpdateHandler() {
            // Bound to the main looper, so listener calls happen on the UI thread whatever thread
            // sent the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (UpdateManager.this.callback != null) {
                        UpdateManager.this.callback.onError((Throwable) msg.obj);
                        return;
                    }
                    return;
                case 2:
                    UpdateInfo result = (UpdateInfo) msg.obj;
                    Context context = UpdateManager.this.context;
                    if (result != null) {
                        // Remove downloaded files whose version is older than the current one
                        try {
                            Log.i("UpdateFileDelete", "start delete:");
                            File dir = PluginBridge.getDownloadDir(context);
                            if (dir.exists() && dir.isDirectory()) {
                                File[] files = dir.listFiles();
                                if (files != null && files.length > 0) {
                                    for (int j = 0; j < files.length; j++) {
                                        File file = files[j];
                                        if (file != null && file.exists() && file.isFile()) {
                                            int version = -1;
                                            String status = null;
                                            // An empty URL sends every file in the directory to
                                            // deletion; the status text only labels the log entry.
                                            if (TextUtils.isEmpty(result.getUrl())) {
                                                status = "\u6700\u65b0\u7248\u672c";
                                            } else {
                                                if (!TextUtils.isEmpty(file.getName())) {
                                                    // startDownload names files name__versionCode. For
                                                    // example, "app__42" splits into [app, 42] and is
                                                    // deleted when the latest versionCode is 43. Names
                                                    // without exactly one "__" keep version -1 and are
                                                    // deleted too, while a non-numeric suffix throws and
                                                    // ends the whole loop through the catch below.
                                                    String[] nameParts = file.getName().split("__");
                                                    if (nameParts != null && nameParts.length == 2) {
                                                        version = Integer.parseInt(nameParts[1]);
                                                    }
                                                }
                                                if (version == -1 || version < result.getVersionCode()) {
                                                    status = "delete:" + version + ":" + result.getVersionCode();
                                                }
                                            }
                                            if (status != null) {
                                                Log.i("UpdateFileDelete", status);
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Cleanup errors are only logged, so the success callback below still
                            // runs.
                            Log.e("UpdateFileDelete", "file delete", e);
                        }
                    }
                    if (UpdateManager.this.callback != null) {
                        UpdateManager.this.callback.onSuccess(result);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * The target file is <download dir>/<name>__<versionCode>; for example, name "app" with code
     * 42 gives app__42, the form the cleanup parses.
     */
    public static void startDownload(Context context, UpdateInfo updateInfo, DownloadCallback downloadCallback) {
        if (updateInfo == null) {
            return;
        }
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        String url = updateInfo.getUrl();
        String title = updateInfo.getName();
        String description = updateInfo.getName();
        long fileSize = updateInfo.getFileSize();
        String fileName = updateInfo.getName() + "__" + updateInfo.getVersionCode();
        File updateDir = PluginBridge.getDownloadDir(context);
        try {
            // Canonical paths resolve ".." segments, so a name that would land outside the
            // download directory returns without downloading, as does a failure to resolve the
            // paths.
            String basePath = updateDir.getCanonicalPath();
            String targetPath = new File(updateDir, fileName).getCanonicalPath();
            if (!targetPath.startsWith(basePath + File.separator)) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        // downloadCallback is passed through unchanged, and CallbackProxy passes null.
        downloadManager.download(url, title, description, fileSize, updateDir.getAbsolutePath() + File.separator + fileName, downloadCallback);
    }
}
