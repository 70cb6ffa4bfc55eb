/*
 * Each constant carries the exact protocol string used in ALPN negotiation.
 */
package app.core;

/** An application protocol, by its ALPN name. */
public enum ProtocolType {
    HTTP_1_1("http/1.1"),
    HTTP_2("h2");

    public final String protocol;

    ProtocolType(String protocol) {
        this.protocol = protocol;
    }
}
