/*
 * Subclasses decide what happens when the timeout fires and which IOException, wrapping a cause,
 * reports it.
 */
package app.core;

import java.io.IOException;

/** A timeout that acts when it fires. */
public abstract class Timeout {

    public abstract IOException newTimeoutException(IOException cause);

    public abstract void timedOut();
}
