/*
 * Logging under one fixed tag. Debug output is gated by a static level, while info and error
 * always reach android.util.Log. Small helpers build message strings for the callers.
 */
package app.core;

import android.util.Log;

/** The app's log: one tag, messages built by the callers. */
public class LogUtil2 {

    private static final String TAG = "fasttv";

    /** 3 (set when the app is debuggable) turns on debug output. */
    public static int level;

    public static void debug(String msg) {
        // level starts at 0, so debug messages are dropped until something sets it to at least 3.
        if (level >= 3) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /** Logs the message in the builder with the throwable's stack trace. */
    public static void error(Throwable e, StringBuilder msg) {
        // The throwable's toString is appended to the caller's builder, so the builder is changed.
        // The full stack trace goes to the log as the third argument.
        Log.e(TAG, msg.append(e).toString(), e);
    }

    public static StringBuilder builder(String prefix) {
        return new StringBuilder(prefix);
    }

    /**
     * Plain concatenation: ("count=", 5) gives "count=5".
     */
    public static String buildMessage(String msg, int value) {
        return msg + value;
    }
}
