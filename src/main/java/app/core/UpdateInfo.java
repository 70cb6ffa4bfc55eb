/*
 * A mutable holder filled from the server's update answer; the getters only read fields, and
 * hasUpdate and forceUpdate default to false.
 */
package app.core;

/**
 * An update described by the server: where the file is, its size and md5, and the version it brings.
 */
public class UpdateInfo {
    public String name;
    public String url;
    public long fileSize;
    public String fileMd5;
    public String versionName;
    /**
     * UpgradeContext downloads only when this value is strictly greater than the local library
     * version.
     */
    public int versionCode;
    public String featureContent;
    public boolean hasUpdate;
    public boolean forceUpdate;

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
