package app.core;

/** An HTTP/2 stream. */
public final class DataStream {
}
