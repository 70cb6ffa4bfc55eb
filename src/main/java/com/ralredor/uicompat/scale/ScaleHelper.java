/*
 * Converts design-pixel values to screen pixels with DisplayScaler: horizontal values (left,
 * right, width) go through scaleX, and vertical ones (top, bottom, height) go through scaleY.
 */
package com.ralredor.uicompat.scale;

import android.view.View;
import android.view.ViewGroup;

import app.core.DisplayScaler;

/**
 * Sizes in layouts are 1920x1080 design pixels; these scale them to the screen.
 */
final class ScaleHelper {
    private ScaleHelper() {
    }

    static void scalePadding(View view) {
        DisplayScaler scaler = DisplayScaler.getInstance();
        // Rewrites all four paddings in place, so calling it twice on a view would scale them
        // twice; the constructors call it once.
        view.setPadding(scaler.scaleX(view.getPaddingLeft()), scaler.scaleY(view.getPaddingTop()),
                scaler.scaleX(view.getPaddingRight()), scaler.scaleY(view.getPaddingBottom()));
    }

    /** Fixed width/height (not match_parent or wrap_content) and margins. */
    static <T extends ViewGroup.LayoutParams> T scale(T params) {
        DisplayScaler scaler = DisplayScaler.getInstance();
        // Only positive sizes are scaled, so match_parent (-1), wrap_content (-2) and 0 keep their
        // meaning.
        if (params.width > 0) {
            params.width = scaler.scaleX(params.width);
        }
        if (params.height > 0) {
            params.height = scaler.scaleY(params.height);
        }
        // Margins are scaled for any MarginLayoutParams, which covers the params of all three
        // scaled layouts.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.leftMargin = scaler.scaleX(margins.leftMargin);
            margins.rightMargin = scaler.scaleX(margins.rightMargin);
            margins.topMargin = scaler.scaleY(margins.topMargin);
            margins.bottomMargin = scaler.scaleY(margins.bottomMargin);
        }
        // Returns the same object, changed in place.
        return params;
    }
}
