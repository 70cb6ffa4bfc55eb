/*
 * Opens a private SharedPreferences file by name and keeps a single editor for it, so subclasses
 * stage their changes on that shared editor and must apply or commit them.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences file with its editor. */
public class PrefsStore {

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public PrefsStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
