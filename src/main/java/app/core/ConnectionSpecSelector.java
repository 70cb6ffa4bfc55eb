/*
 * Picks TLS settings for connection attempts from an ordered list of specs and applies them to an
 * SSLSocket. Each configureSecureSocket call resumes at nextModeIndex, so a repeated call after a
 * failed attempt moves on to the next compatible spec. The call also records whether any later
 * spec could still serve as a fallback. The chosen spec's cipher suites and protocol versions are
 * narrowed to what the socket has enabled before they are set on it.
 */
package app.core;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {
    public final List<ConnectionSpec> connectionSpecs;
    /**
     * Index of the first spec not yet tried; it moves past each chosen spec and never goes back.
     */
    public int nextModeIndex = 0;
    /**
     * Read here only to add the fallback signal and to report in the error message.
     */
    public boolean isFallback;
    /**
     * Written on each successful call: true when some spec after the chosen one is also compatible
     * with the socket.
     */
    public boolean fallbackSupported;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * Configures the supplied {@link SSLSocket} with the first compatible spec of
     * {@link #connectionSpecs}, starting at {@link #nextModeIndex}, and returns that spec.
     * Throws {@link UnknownServiceException} if none of the remaining specs fits the socket.
     */
    public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) {
        ConnectionSpec connectionSpec = null;
        for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
            ConnectionSpec candidate = connectionSpecs.get(i);
            if (candidate.isCompatible(sslSocket)) {
                connectionSpec = candidate;
                // Example: with specs A, B, C where A is incompatible and B compatible, B is
                // chosen and nextModeIndex becomes 2.
                nextModeIndex = i + 1;
                break;
            }
        }

        if (connectionSpec == null) {
            // sneakyThrow throws on its own; the throw keyword here only satisfies the compiler's
            // flow rules.
            throw sneakyThrow(new UnknownServiceException(
                    "Unable to find acceptable protocols. isFallback=" + isFallback
                            + ", modes=" + connectionSpecs
                            + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols())));
        }

        // Repeats the scan from the new index without moving it, so the next attempt can still
        // pick that spec.
        boolean isFallbackPossible = false;
        for (int i = nextModeIndex; i < connectionSpecs.size(); i++) {
            if (connectionSpecs.get(i).isCompatible(sslSocket)) {
                isFallbackPossible = true;
                break;
            }
        }
        fallbackSupported = isFallbackPossible;

        // A null list in the spec means it accepts whatever the socket already enables.
        String[] cipherSuites = connectionSpec.cipherSuites != null
                ? Util.intersect(String.class, connectionSpec.cipherSuites, sslSocket.getEnabledCipherSuites())
                : sslSocket.getEnabledCipherSuites();
        String[] tlsVersions = connectionSpec.tlsVersions != null
                ? Util.intersect(String.class, connectionSpec.tlsVersions, sslSocket.getEnabledProtocols())
                : sslSocket.getEnabledProtocols();

        // Signal a fallback attempt when the socket supports TLS_FALLBACK_SCSV
        if (isFallback && Util.indexOf(sslSocket.getSupportedCipherSuites(), "TLS_FALLBACK_SCSV") != -1) {
            // The fallback signal is appended last, after the intersection, so it is added even
            // though the spec's own list may not contain it.
            String[] withFallback = new String[cipherSuites.length + 1];
            System.arraycopy(cipherSuites, 0, withFallback, 0, cipherSuites.length);
            withFallback[withFallback.length - 1] = "TLS_FALLBACK_SCSV";
            cipherSuites = withFallback;
        }

        ConnectionSpec.Builder builder = new ConnectionSpec.Builder(connectionSpec);
        builder.cipherSuites(cipherSuites);
        builder.tlsVersions(tlsVersions);
        // The builder copy leaves the matched spec untouched; the original, not the narrowed copy,
        // is returned.
        ConnectionSpec specToApply = builder.build();
        if (specToApply.tlsVersions != null) {
            sslSocket.setEnabledProtocols(specToApply.tlsVersions);
        }
        if (specToApply.cipherSuites != null) {
            sslSocket.setEnabledCipherSuites(specToApply.cipherSuites);
        }

        return connectionSpec;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
