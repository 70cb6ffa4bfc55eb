/*
 * The three outcomes of login polling: success with its result, timeout, or failure.
 */
package app.core;

/** Outcome of login polling. */
public interface LoginStatusListener {
    void onSuccess(LoginResult loginResult);

    void onTimeout();

    void onFailure();
}
