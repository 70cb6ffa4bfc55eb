/*
 * A body supplies its full content as one byte array, which is written in a single call.
 */
package app.core;

/** A request body. */
public abstract class RequestContent {

    public abstract byte[] bytes();
}
