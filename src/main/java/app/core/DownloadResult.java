/*
 * Carries the status of a download with an optional message. The constructor sets only the status,
 * leaving message null.
 */
package app.core;

public class DownloadResult {

    public DownloadStatus status;

    public String message;

    public static enum DownloadStatus {
        None,
        Success,
        DownloadFailed,
        ExtractFailed,
        CheckFailed,
        UnKnownError
    }

    public DownloadResult(DownloadStatus status){
        this.status = status;
    }
}
