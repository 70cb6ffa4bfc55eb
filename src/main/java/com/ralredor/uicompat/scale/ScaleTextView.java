/*
 * Takes the text size resolved from attributes and style, scales it along the vertical axis and
 * sets it back in raw pixels, then scales the padding.
 */
package com.ralredor.uicompat.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.DisplayScaler;

/**
 * A TextView whose text size and padding are given in 1920x1080 design pixels.
 */
public class ScaleTextView extends AppCompatTextView {
    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        // Passes the standard textViewStyle, so theme text appearance still applies as it would
        // for a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // COMPLEX_UNIT_PX stops the platform from applying density a second time; the int cast
        // drops any fraction before scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScaler.getInstance().scaleY((int) getTextSize()));
        ScaleHelper.scalePadding(this);
    }
}
