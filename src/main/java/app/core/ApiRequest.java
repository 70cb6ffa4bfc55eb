/*
 * Describes one request, built with Builder: the builder collects URL, method and body, and
 * build() copies them into final fields.
 */
package app.core;

/** An HTTP request: URL, method and optional body. */
public final class ApiRequest {

    public final HttpUrl url;
    public final String method;
    public final RequestContent body;

    public ApiRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
    }

    public static class Builder {
        public HttpUrl url;
        /**
         * With no method() call, the request is a GET with a null body.
         */
        public String method = "GET";
        public RequestContent body;

        public Builder url(String url) {
            // The string is wrapped in HttpUrl at once, and a later url() call replaces it.
            this.url = new HttpUrl(url);
            return this;
        }

        public Builder method(String method, RequestContent body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public ApiRequest build() {
            // The URL is the only required part; method and body may stay at their defaults.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new ApiRequest(this);
        }
    }
}
