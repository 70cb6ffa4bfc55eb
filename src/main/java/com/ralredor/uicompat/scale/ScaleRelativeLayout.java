/*
 * Scales its own padding once at construction, and scales each child's params as they are inflated
 * from XML, both through ScaleHelper.
 */
package com.ralredor.uicompat.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose padding and children's sizes and margins are given in 1920x1080 design pixels.
 */
public class ScaleRelativeLayout extends RelativeLayout {
    public ScaleRelativeLayout(Context context) {
        this(context, null);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScaleHelper.scalePadding(this);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Relative rules such as alignments are untouched; only sizes and margins change.
        return ScaleHelper.scale(super.generateLayoutParams(attrs));
    }
}
