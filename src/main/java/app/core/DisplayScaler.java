/*
 * Scales design sizes with static screen dimensions that init must fill first; before init, every
 * scaled size is 0.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales sizes given for a 1920x1080 design to the screen (taken in landscape).
 */
public class DisplayScaler {
    public static final int DESIGN_WIDTH = 1920;
    public static final int DESIGN_HEIGHT = 1080;

    public static int screenWidth;
    public static int screenHeight;
    public static final DisplayScaler instance = new DisplayScaler();

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The larger side always becomes the width, so a portrait report still scales as
        // landscape.
        screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static DisplayScaler getInstance() {
        return instance;
    }

    public int scaleX(int size) {
        // Integer math truncates: on a 1280-wide screen, scaleX(100) is 128000/1920, giving 66.
        return size * screenWidth / DESIGN_WIDTH;
    }

    public int scaleY(int size) {
        return size * screenHeight / DESIGN_HEIGHT;
    }

    /** For square sizes: the smaller of the two scales. */
    public int scaleSize(int size) {
        // Example on 1280x800: scaleX(90) is 60 and scaleY(90) is 66, so the result is 60.
        return Math.min(scaleX(size), scaleY(size));
    }
}
