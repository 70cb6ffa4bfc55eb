/*
 * Describes which cipher suites and TLS versions a secure socket may use, and checks a socket
 * against them. Specs are made through Builder, whose setters copy the caller's arrays; the spec
 * keeps the builder's arrays as they are.
 */
package app.core;

import java.util.Arrays;

import javax.net.ssl.SSLSocket;

/** A connection spec: the cipher suites and TLS versions a secure socket may use; null keeps the socket's. */
public final class ConnectionSpec {

    public final String[] cipherSuites;
    public final String[] tlsVersions;

    public ConnectionSpec(Builder builder) {
        this.cipherSuites = builder.cipherSuites;
        this.tlsVersions = builder.tlsVersions;
    }

    /** True when each of the spec's lists shares an entry with what the socket enables. */
    public boolean isCompatible(SSLSocket socket) {
        // Example: tlsVersions {"TLSv1.3"} against a socket enabling only "TLSv1.2" gives an empty
        // intersection, so the spec is incompatible whatever the cipher suites.
        return (tlsVersions == null || Util.intersect(String.class, tlsVersions, socket.getEnabledProtocols()).length > 0)
                && (cipherSuites == null || Util.intersect(String.class, cipherSuites, socket.getEnabledCipherSuites()).length > 0);
    }

    @Override
    public String toString() {
        return "ConnectionSpec(cipherSuites=" + Arrays.toString(cipherSuites) + ", tlsVersions=" + Arrays.toString(tlsVersions) + ")";
    }

    public static final class Builder {
        String[] cipherSuites;
        String[] tlsVersions;

        /**
         * Starts from an existing spec's lists, so a caller can replace one list and keep the
         * other.
         */
        public Builder(ConnectionSpec spec) {
            this.cipherSuites = spec.cipherSuites;
            this.tlsVersions = spec.tlsVersions;
        }

        public Builder cipherSuites(String[] cipherSuites) {
            this.cipherSuites = cipherSuites.clone();
            return this;
        }

        public Builder tlsVersions(String[] tlsVersions) {
            this.tlsVersions = tlsVersions.clone();
            return this;
        }

        public ConnectionSpec build() {
            return new ConnectionSpec(this);
        }
    }
}
