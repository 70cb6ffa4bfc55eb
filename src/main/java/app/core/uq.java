package app.core;

/** The HTTP/2 error code a stream reset carries (StreamResetException names no constant of it). */
public enum uq {
}
