/*
 * Reports how an operation ended, either by completing or by failing, through one of two calls.
 */
package app.core;

public interface StateCallback {
    void onCompleted();

    void onFailed();
}
