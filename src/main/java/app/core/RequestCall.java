/*
 * Runs delivery of a DataStream as a Call: execute passes the stream to the owner connection's
 * listener through onStream, and an IOException from that call is swallowed.
 */
package app.core;

import java.io.IOException;

public class RequestCall extends Call {

    public final StreamConnection.ReaderTask owner;
    public final DataStream request;

    public RequestCall(StreamConnection.ReaderTask owner, String method, Object[] args, DataStream request) {
        super(method, args);
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void execute() {
        try {
            this.owner.connection.listener.onStream(this.request);
        } catch (IOException ignored) {

        }
    }

}
