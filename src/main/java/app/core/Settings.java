/*
 * The shared instance opens its preferences at class load from LiveApplication.appContext, so that
 * context must be set before Settings is first used.
 */
package app.core;

import com.ralredor.fasttv.main.LiveApplication;

/** The app's settings file ("settings") and its clock. */
public class Settings {

    public static Settings instance = new Settings();

    public final PrefsStore prefsStore = new PrefsStore(LiveApplication.appContext, "settings");

    public long getCurrentTime() {
        return TimeProvider.instance.currentTimeMillis();
    }
}
