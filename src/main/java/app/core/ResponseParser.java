/*
 * Generic over the result type; parse takes the whole body as a String.
 */
package app.core;

/** Turns a response body into its result; null when there is none. */
public interface ResponseParser<T> {
    T parse(String response);
}
