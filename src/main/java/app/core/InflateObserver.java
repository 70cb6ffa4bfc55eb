/*
 * The hook that each inflated view is passed to, together with the attributes it was inflated
 * with.
 */
package app.core;

import android.util.AttributeSet;
import android.view.View;

/**
 * Told of each view inflated through FactoryWrapper.
 */
public interface InflateObserver {
    void onViewCreated(View view, AttributeSet attrs);
}
