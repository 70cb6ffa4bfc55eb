/*
 * Lists the API endpoints with their paths and builds each default URL by putting the server base
 * before the path. server() reads the system property on every call, so a change affects URLs
 * built afterwards.
 */
package app.core;

/**
 * The API server's endpoints. Each URL defaults to the server base plus the endpoint's path; the base is the
 * setting {@code fasttv.server} (a Java system property), and the config fetched at start may replace each URL
 * (UrlProvider, keyed by {@link #name()}).
 */
public enum ApiEndpoints {
    API_CONFIG("/api/v1/config"),
    API_APK_UPDATE("/api/v1/upgrade"),
    API_PLUGIN_UPDATE("/api/v1/plugin"),
    API_PROGRAM("/api/v1/epg"),
    API_CHANNEL_LIST("/api/v1/channels"),
    API_LOGIN_TICKET("/api/v1/login/ticket"),
    API_LOGIN_POLL("/api/v1/login/poll"),
    API_USER_INFO("/api/v1/user/info");

    public final String path;

    ApiEndpoints(String path) {
        this.path = path;
    }

    /** The server base: the setting fasttv.server, else the app's API host. */
    public static String server() {
        // The second argument is the fallback base, used when the property is unset.
        return System.getProperty("fasttv.server", "http://api.fasttv.example");
    }

    public String defaultUrl() {
        // For example, API_CONFIG gives the base followed by /api/v1/config.
        return server() + path;
    }
}
