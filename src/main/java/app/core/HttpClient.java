/*
 * Holds one Dispatcher per client and two timeouts, both set to 10000 and open to change through
 * the public fields.
 */
package app.core;

/** The HTTP client: its dispatcher and timeouts. */
public final class HttpClient {

    public final Dispatcher dispatcher = new Dispatcher();
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
}
