package app.core;

import java.util.Arrays;

import javax.net.ssl.SSLSocket;

/** A connection spec: the cipher suites (c) and TLS versions (d) a secure socket may use; null keeps the socket's. */
public final class lp {

    public final String[] c;
    public final String[] d;

    public lp(b builder) {
        this.c = builder.cipherSuites;
        this.d = builder.tlsVersions;
    }

    /** True when each of the spec's lists shares an entry with what the socket enables. */
    public boolean a(SSLSocket socket) {
        return (d == null || Util.intersect(String.class, d, socket.getEnabledProtocols()).length > 0)
                && (c == null || Util.intersect(String.class, c, socket.getEnabledCipherSuites()).length > 0);
    }

    @Override
    public String toString() {
        return "ConnectionSpec(cipherSuites=" + Arrays.toString(c) + ", tlsVersions=" + Arrays.toString(d) + ")";
    }

    public static final class b {
        String[] cipherSuites;
        String[] tlsVersions;

        public b(lp spec) {
            this.cipherSuites = spec.c;
            this.tlsVersions = spec.d;
        }

        public b a(String[] cipherSuites) {
            this.cipherSuites = cipherSuites.clone();
            return this;
        }

        public b b(String[] tlsVersions) {
            this.tlsVersions = tlsVersions.clone();
            return this;
        }

        public lp a() {
            return new lp(this);
        }
    }
}
