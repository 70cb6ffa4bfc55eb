/*
 * A scaled one-line text view that scrolls endlessly: a repeat limit of -1 means forever, and
 * always reporting focus lets the marquee run.
 */
package com.ralredor.fasttv.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ralredor.uicompat.scale.ScaleTextView;

/**
 * One line that scrolls when too long, without needing focus.
 */
public class MarqueeTextView extends ScaleTextView {
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // TextView runs its marquee only for a focused or selected view; answering true starts it
        // without taking real focus.
        return true;
    }
}
