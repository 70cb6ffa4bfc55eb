/*
 * Parses a URL string once and keeps the parsed URL together with its host; toString gives the
 * URL's string form back.
 */
package app.core;

import java.net.MalformedURLException;
import java.net.URL;

/** A request URL and its host. */
public final class HttpUrl {

    public final URL url;
    public final String host;

    public HttpUrl(String url) {
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed string, for example one with no scheme, becomes an unchecked
            // IllegalArgumentException. The original exception is kept as its cause, so callers
            // need no checked catch.
            throw new IllegalArgumentException("unexpected url: " + url, e);
        }
        this.host = this.url.getHost();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
