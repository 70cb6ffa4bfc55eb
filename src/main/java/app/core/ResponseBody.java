/*
 * Reads the whole body into memory through bytes(), always closing the source, and checks the
 * count read against contentLength(). close() just closes source().
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;

public abstract class ResponseBody implements Closeable {

    public abstract long contentLength();

    public abstract BufferedSourceStream source();

    public final byte[] bytes() throws IOException {
        long contentLength = contentLength();
        // Bodies longer than Integer.MAX_VALUE cannot fit in a byte array, so this check runs
        // before any reading.
        if (contentLength > Integer.MAX_VALUE) {
            throw new IOException("Cannot buffer entire body for content length: " + contentLength);
        }
        BufferedSourceStream source = source();
        byte[] bytes;
        try {
            bytes = source.readAll();
        } finally {
            Util.closeQuietly(source);
        }
        // A length of -1 means unknown and accepts any count; a declared 100 with 90 bytes read
        // throws.
        if (contentLength == -1 || contentLength == bytes.length) {
            return bytes;
        }
        throw new IOException("Content-Length and stream length disagree");
    }

    public void close() {
        Util.closeQuietly(source());
    }
}
