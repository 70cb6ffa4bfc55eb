/*
 * Passes a key event to androidx's KeyEventDispatcher so that unhandled-key listeners can take it
 * first; true means the event was consumed.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.KeyEventDispatcher;

/**
 * Gives the view's unhandled-key listeners the event before the view hierarchy.
 */
public class ViewKeyDispatch {
    public static boolean dispatch(View view, KeyEvent event) {
        return KeyEventDispatcher.dispatchBeforeHierarchy(view, event);
    }
}
