/*
 * A final RealCall bound to one client and one request; it adds nothing of its own.
 */
package app.core;

/** A call of the client for one request. */
public final class HttpCall extends RealCall {

    public HttpCall(HttpClient client, ApiRequest request) {
        super(client, request);
    }
}
