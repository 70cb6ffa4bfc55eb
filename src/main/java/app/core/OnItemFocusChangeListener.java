/*
 * Receives a row's focus gain or loss, with its holder, item and position.
 */
package app.core;

import android.view.View;

public interface OnItemFocusChangeListener {
    void onItemFocusChange(View view, ViewHolderBase.ListHolder holder, Object item, int position, boolean hasFocus);
}
