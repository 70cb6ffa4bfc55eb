/*
 * The error outcome carries only an int code, with no exception or message.
 */
package app.core;

/** Outcome of a user info fetch: the info, no answer, or an error code from the server. */
public interface UserInfoCallback {
    void onSuccess(UserInfo info);

    void onComplete();

    void onError(int code);
}
