/*
 * Ties a timeout to one socket: timedOut closes the socket on expiry, and newTimeoutException
 * builds a SocketTimeoutException, chaining the cause when given, for the caller to throw.
 */
package app.core;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketTimeout extends Timeout {
    public final Socket socket;

    public SocketTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException ioe = new SocketTimeoutException("timeout");
        if (cause != null) {
            ioe.initCause(cause);
        }
        return ioe;
    }

    @Override
    public void timedOut() {
        try {
            this.socket.close();
        } catch (Exception e) {
            Logging.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        } catch (AssertionError e) {
            // An AssertionError from close is logged only if Logging.isIgnorable accepts it;
            // otherwise it propagates.
            if (Logging.isIgnorable(e)) {
                Logging.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
            } else {
                throw e;
            }
        }
    }
}
