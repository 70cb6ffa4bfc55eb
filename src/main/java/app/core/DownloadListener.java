package app.core;

/** Marks a listener of DownloadTask; DownloadTask reports to it as a ProgressCallback. */
public interface DownloadListener {
}
