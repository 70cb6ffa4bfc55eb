package app.core;

import app.core.uq;

import java.io.IOException;

/**
 * IOException carrying the reset error code, which also appears in the message.
 */
public final class StreamResetException extends IOException {
    public final uq errorCode;

    public StreamResetException(uq errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
