/*
 * One eagerly created shared instance; release drops only the context reference and keeps appId.
 */
package app.core;

import android.content.Context;

/** The login session: app context, account preferences and app id. */
public class SessionHolder extends SessionConfig {
    public static final SessionHolder instance = new SessionHolder();

    public Context context;
    public String appId;

    public static SessionHolder getInstance() {
        return instance;
    }

    public void release() {
        context = null;
    }
}
