/*
 * An inflation observer that rescales text size on TextViews. It converts the size into screen
 * pixels through DisplayScaler's vertical factor and leaves alone views that do their own scaling.
 */
package app.core;

import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ralredor.uicompat.scale.ScaleTextView;

/**
 * Text sizes in layouts are 1920x1080 design pixels: scales those of inflated TextViews that do
 * not scale themselves.
 */
public class HookCallback implements InflateObserver {
    @Override
    public void onViewCreated(View view, AttributeSet attrs) {
        // ScaleTextView is skipped so its text is not scaled twice. Requiring attrs limits the
        // change to views inflated from a layout, not those built in code.
        if (view instanceof TextView && !(view instanceof ScaleTextView) && attrs != null) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels and is cut to an int before scaling. Setting the result
            // with COMPLEX_UNIT_PX stops any further density conversion.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScaler.getInstance().scaleY((int) textView.getTextSize()));
        }
    }
}
