/*
 * A byte source whose only operation is skipping forward.
 */
package app.core;

import java.io.IOException;

/** A source of bytes that can skip ahead. */
public interface BufferSource {

    void skip(long byteCount) throws IOException;
}
