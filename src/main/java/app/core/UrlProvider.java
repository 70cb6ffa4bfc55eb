/*
 * Looks up a URL by the enum constant's name in the prefs store and falls back to the endpoint's
 * default when the value is missing or blank; putUrl writes with apply.
 */
package app.core;

/** The API endpoints' URLs: those the config stored in "apis.prefs", else each endpoint's default. */
public final class UrlProvider {

    public static final UrlProvider instance = new UrlProvider();

    /**
     * Must be set before either method is called.
     */
    public PrefsStore prefs;

    public String getUrl(ApiEndpoints endpoint) {
        String url = prefs.preferences.getString(endpoint.name(), null);
        return PluginBridge.isBlank(url) ? endpoint.defaultUrl() : url;
    }

    public void putUrl(String name, String url) {
        prefs.editor.putString(name, url).apply();
    }
}
