/*
 * Wraps a cipher suite name; equality, hash and string form all come from that name.
 */
package app.core;

/** A TLS cipher suite, by its Java name. */
public final class CipherSuite {

    public final String javaName;

    public CipherSuite(String javaName) {
        this.javaName = javaName;
    }

    /**
     * Each call makes a new instance, so suites must be compared with equals, not ==.
     */
    public static CipherSuite forJavaName(String javaName) {
        return new CipherSuite(javaName);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CipherSuite && ((CipherSuite) other).javaName.equals(javaName);
    }

    @Override
    public int hashCode() {
        return javaName.hashCode();
    }

    @Override
    public String toString() {
        return javaName;
    }
}
