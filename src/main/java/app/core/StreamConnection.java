/*
 * Ties an HTTP/2 connection to the listener that receives each new stream; ReaderTask points back
 * at its connection, and ErrorHandler gets a stream id with its error code.
 */
package app.core;

import java.io.IOException;

/** An HTTP/2 connection: what its reader hands new streams to. */
public final class StreamConnection {

    public Listener listener;

    public interface Listener {
        void onStream(DataStream stream) throws IOException;
    }

    public interface ErrorHandler {
        void onError(int streamId, ErrorCode errorCode) throws IOException;
    }

    public static final class ReaderTask {
        public StreamConnection connection;
    }
}
