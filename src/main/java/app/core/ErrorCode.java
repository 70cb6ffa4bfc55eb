/*
 * HTTP/2 stream error codes; CANCEL is the only one defined.
 */
package app.core;

/** An HTTP/2 stream error code. */
public enum ErrorCode {
    CANCEL
}
