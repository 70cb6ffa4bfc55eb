/*
 * Unchecked exception for JSON read and write errors, with an optional wrapped cause.
 */
package app.core;

/** A JSON read or write error. */
public class PropertyException extends RuntimeException {
    public PropertyException(String message) {
        super(message);
    }

    public PropertyException(String message, Throwable cause) {
        super(message, cause);
    }
}
