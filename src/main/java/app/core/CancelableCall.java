/*
 * Runs a call that skips offset bytes from source and reports a CANCEL error for requestId through
 * the owner's error handler. It then removes that id from the owner's activeCalls while holding
 * the owner's lock.
 */
package app.core;

import java.io.IOException;

public class CancelableCall extends Call {
    public final boolean flag;
    public final int offset;
    public final int requestId;
    public final BufferSource source;
    public final Dispatcher owner;

    @Override
    public void execute() {
        // If skip throws IOException, the rest is bypassed silently, so there is no error report
        // and no removal.
        try {
            // Discard the pushed data and cancel the stream
            source.skip(offset);
            owner.errorHandler.onError(requestId, ErrorCode.CANCEL);
            synchronized (owner) {
                owner.activeCalls.remove(Integer.valueOf(requestId));
            }
        } catch (IOException e) {
        }
    }

    public CancelableCall(Dispatcher owner, String name, Object[] args, int requestId, BufferSource source, int offset, boolean flag) {
        super(name, args);
        this.owner = owner;
        this.requestId = requestId;
        this.source = source;
        this.offset = offset;
        this.flag = flag;
    }
}
