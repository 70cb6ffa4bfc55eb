package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the umeng analytics SDK's configuration entry (an outside SDK that can't be had here): it sends
 * nothing, and logs its init when logging is on.
 */
public final class UMConfigure {

    public static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Only logs; umeng's init starts its SDK with appKey.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (logEnabled) {
            Log.i("UMConfigure", "init channel " + channel);
        }
    }
}
