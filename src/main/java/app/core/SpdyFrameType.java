/*
 * Enumerates four frame-type constants in this declared order, without fields.
 */
package app.core;

public enum SpdyFrameType {

    SPDY_SYN_STREAM,
    SPDY_REPLY,
    SPDY_HEADERS,
    HTTP_20_HEADERS
}
