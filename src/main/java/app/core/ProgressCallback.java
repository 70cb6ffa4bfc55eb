/*
 * Adds progress reports, current out of total, to DownloadListener's events.
 */
package app.core;

public interface ProgressCallback extends DownloadListener {
    void onProgress(long current, long total);
}
