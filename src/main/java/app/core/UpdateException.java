/*
 * An unchecked error for a failed update check that carries a numeric code; the message-only form
 * sets code 0, which is outside the listed codes.
 */
package app.core;

/**
 * A failed update check. Codes: 1 I/O error, 2 no config or an invalid URL, 3 no parser, 4 nothing parsed.
 */
public class UpdateException extends RuntimeException {
    public final int code;

    public UpdateException(int code) {
        super("update check failed, code " + code);
        this.code = code;
    }

    /**
     * Keeps the cause as well, such as the I/O error behind code 1.
     */
    public UpdateException(int code, Throwable cause) {
        super("update check failed, code " + code, cause);
        this.code = code;
    }

    public UpdateException(String message) {
        super(message);
        this.code = 0;
    }
}
