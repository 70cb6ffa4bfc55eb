/*
 * Account preferences stored in the private file account.prefs through PrefsStore.
 */
package app.core;

import android.content.Context;

/** The account's preferences (user, authorization, tickets, user info). */
public class PreferenceHolder extends PrefsStore {
    public PreferenceHolder(Context context) {
        super(context, "account.prefs");
    }

    /** Logs out: forgets everything stored. */
    public void reset() {
        // apply clears the in-memory values at once and writes to disk in the background; it also
        // commits anything else staged on the shared editor.
        editor.clear().apply();
    }
}
