/*
 * Wraps an InputStream so it can be read whole, skipped exactly or closed.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** A response body's byte source over an InputStream. */
public final class BufferedSourceStream implements BufferSource, Closeable {

    public final InputStream in;

    public BufferedSourceStream(InputStream in) {
        this.in = in;
    }

    /**
     * Reads to end of stream in 8 KB chunks and leaves the stream open; a stream with no bytes
     * gives an empty array.
     */
    public byte[] readAll() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void skip(long byteCount) throws IOException {
        while (byteCount > 0) {
            long skipped = in.skip(byteCount);
            // skip may return 0 before the end, so one byte is read to tell a stall from the end
            // of the stream, and the end throws EOFException.
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new EOFException();
                }
                // The byte just read counts as one skipped, so the loop still makes progress.
                skipped = 1;
            }
            byteCount -= skipped;
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
