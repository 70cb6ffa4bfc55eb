/*
 * Holds what a login poll needs when it finishes: the listener to notify, the session to store the
 * login in, and the ticket code being polled.
 */
package app.core;

/** Login polling's callback: the listener, the session that stores the login and the ticket's code. */
public class LoginPollCallback implements PollingCallback {
    public final LoginStatusListener listener;
    public final SessionConfig session;
    public final String code;

    public LoginPollCallback(LoginStatusListener listener, SessionConfig session, String code) {
        this.listener = listener;
        this.session = session;
        this.code = code;
    }
}
