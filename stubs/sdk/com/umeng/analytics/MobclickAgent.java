package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the umeng analytics SDK's agent (an outside SDK that can't be had here): it sends nothing.
 */
public final class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    /**
     * The mode is ignored here; umeng's agent applies it.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }

    /** Called before the process is killed; there is nothing to flush. */
    public static void onKillProcess(Context context) {
    }
}
