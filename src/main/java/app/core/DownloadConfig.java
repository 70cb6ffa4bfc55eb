/*
 * Plain settings for one download; the defaults are resumable, a 15000 timeout and UTF-8.
 */
package app.core;

/** What DownloadTask fetches: the URL, where it goes, and the expected md5 and length when known. */
public class DownloadConfig {
    public String url;
    public String savePath;
    public String md5;
    public boolean resumable = true;
    public long fileLength;
    public int timeout = 15000;
    public String charset = "UTF-8";
}
