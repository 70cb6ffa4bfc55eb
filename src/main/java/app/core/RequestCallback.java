/*
 * Passes update-check outcomes to a listener that must be a HolderWrapper. Both error and success
 * end with its delegate's onFinished. An AppVersionInfo that reports an update first starts a
 * download.
 */
package app.core;

import android.content.Context;

public final class RequestCallback implements UpdateListener {

    public final UpdateCheckListener listener;
    public final Context context;

    public RequestCallback(UpdateCheckListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            ((HolderWrapper) listener).delegate.onFinished();
        }
    }

    @Override
    public void onSuccess(UpdateInfo info) {
        if (listener != null) {
            if (info instanceof AppVersionInfo && info.hasUpdate()) {
                // onFinished runs right after the download starts; the APK dialog appears later,
                // from onComplete, with the downloaded file.
                UpdateManager.startDownload(context, info, new DownloadCallback() {
                    @Override
                    public void onComplete(java.io.File file) {
                        ((HolderWrapper) listener).delegate.listener.showApkUpdateDialog(file, info);
                    }
                });
            }
            ((HolderWrapper) listener).delegate.onFinished();
        }
    }
}
