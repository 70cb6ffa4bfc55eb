package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the umeng analytics SDK's configuration entry (an outside SDK that can't be had here): it keeps
 * the settings it is given and sends nothing.
 */
public final class UMConfigure {

    public static boolean logEnabled;
    public static String appKey;
    public static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        if (logEnabled) {
            Log.i("UMConfigure", "init channel " + channel);
        }
    }
}
