/*
 * Request settings for an update check, copied from a Builder: the url, the builder's params used
 * as headers, and the answer parser, plus a method and timeouts that have defaults.
 */
package app.core;

import android.content.Context;

import java.util.Map;

/** What CheckUpdateTask asks for: the URL, the request headers and the parser of the answer. */
public class UpdateConfig {
    public final String url;
    public final Map<String, String> headers;
    public final ResponseParser<UpdateInfo> parser;
    public String method = "GET";
    /**
     * Timeouts are in milliseconds: 5 s to connect and 10 s to read.
     */
    public int connectTimeout = 5000;
    public int readTimeout = 10000;
    public boolean autoDownload;

    public UpdateConfig(Builder builder) {
        this.url = builder.url;
        // The same map object the builder holds, not a copy, so later changes to it show here.
        this.headers = builder.params;
        this.parser = builder.parser;
    }

    public static class Builder {
        public String url;
        public Map<String, String> params;
        public ResponseParser<UpdateInfo> parser;

        /**
         * The context is not kept.
         */
        public Builder(Context context) {
        }
    }
}
