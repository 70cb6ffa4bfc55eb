/*
 * Receives key events on a list row together with its position, holder and item.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

public interface OnItemKeyListener {
    /** True when the key is consumed. */
    boolean onItemKey(View view, int position, KeyEvent event, int keyCode, ViewHolderBase.ListHolder holder, Object item);
}
