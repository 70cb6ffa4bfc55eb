/*
 * Captures the negotiated protocol version, cipher suite and both certificate chains of an SSL
 * session as a value object. get builds it from a live SSLSession, and equals and hashCode compare
 * it by value. The constructor stores its arguments as given, so only get checks the strings and
 * turns missing certificates into empty lists.
 */
package app.core;

import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Security handshake information, including TLS version, cipher suite, a set of peer and local authentication.
 */
public final class Handshake {

	public final CipherSuite cipherSuite;
	public final List<Certificate> peerCertificates;
	public final List<Certificate> localCertificates;
	public final TlsVersion tlsVersion;

	public Handshake(TlsVersion tlsVersion, CipherSuite cipherSuite,
			List<Certificate> peerCertificates, List<Certificate> localCertificates) {
		this.tlsVersion = tlsVersion;
		this.cipherSuite = cipherSuite;
		this.peerCertificates = peerCertificates;
		this.localCertificates = localCertificates;
	}

	/**
	 * Throws IllegalStateException when the session reports no cipher suite or no protocol,
	 * checking each string before conversion. Both certificate lists come back non-null and are
	 * empty when there is nothing to report.
	 */
	public static Handshake get(SSLSession session) {
		String cipherSuiteString = session.getCipherSuite();
		if (cipherSuiteString == null)
			throw new IllegalStateException("cipherSuite == null");

		CipherSuite cipherSuite = CipherSuite.forJavaName(cipherSuiteString);

		String tlsVersionString = session.getProtocol();
		if (tlsVersionString == null)
			throw new IllegalStateException("tlsVersion == null");

		TlsVersion tlsVersion = TlsVersion.forJavaName(tlsVersionString);

		Certificate[] peerCertificates;
		try {
			peerCertificates = session.getPeerCertificates();
		} catch (SSLPeerUnverifiedException ignored) {
			// A peer that was not verified yields an empty peer list instead of failing the whole
			// lookup.
			peerCertificates = null;
		}

		List<Certificate> peerCertificatesList = peerCertificates != null
				? Util.immutableList(peerCertificates)
				: Collections.<Certificate>emptyList();

		Certificate[] localCertificates = session.getLocalCertificates();

		List<Certificate> localCertificatesList = localCertificates != null
				? Util.immutableList(localCertificates)
				: Collections.<Certificate>emptyList();

		return new Handshake(tlsVersion, cipherSuite, peerCertificatesList, localCertificatesList);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Handshake))
			return false;
		Handshake that = (Handshake) other;
		// Only tlsVersion goes through Util.equal, so it is the one field allowed to be null here.
		// hashCode mirrors this by using 0 for a null version.
		return Util.equal(this.tlsVersion, that.tlsVersion)
				&& this.cipherSuite.equals(that.cipherSuite)
				&& this.peerCertificates.equals(that.peerCertificates)
				&& this.localCertificates.equals(that.localCertificates);
	}

	@Override
	public int hashCode() {
		// The usual 17/31 accumulation runs over the same four fields that equals compares, so
		// equal handshakes hash alike.
		int result = 17;
		result = 31 * result + (tlsVersion != null ? tlsVersion.hashCode() : 0);
		result = 31 * result + cipherSuite.hashCode();
		result = 31 * result + peerCertificates.hashCode();
		result = 31 * result + localCertificates.hashCode();
		return result;
	}
}
