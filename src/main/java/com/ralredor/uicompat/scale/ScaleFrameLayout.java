/*
 * Scales its own padding once at construction, and scales each child's layout params as they are
 * generated from XML attributes, both through ScaleHelper.
 */
package com.ralredor.uicompat.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose padding and children's sizes and margins are given in 1920x1080 design pixels.
 */
public class ScaleFrameLayout extends FrameLayout {
    public ScaleFrameLayout(Context context) {
        this(context, null);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScaleHelper.scalePadding(this);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Only params built from attributes are scaled; params built in code or passed to addView
        // are left as given.
        return ScaleHelper.scale(super.generateLayoutParams(attrs));
    }
}
