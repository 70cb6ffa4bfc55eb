/*
 * Holds the logger of the I/O layer and one test for a known harmless socket error.
 */
package app.core;

import java.util.logging.Logger;

/** The I/O layer's logger. */
public final class Logging {

    public static final Logger logger = Logger.getLogger("Okio");

    /** True for the AssertionError that some Android versions throw from getsockname. */
    public static boolean isIgnorable(AssertionError e) {
        // Both a cause and a message containing "getsockname failed" are required. The same
        // message with no cause returns false.
        return e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }
}
