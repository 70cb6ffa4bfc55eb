/*
 * Reads the platform's ANDROID_ID setting and supplies a fixed fallback for a subscriber id.
 */
package app.core;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Stands for a subscriber id that can't be read. */
    public static String getDefaultId() {
        return "000000000000000";
    }
}
