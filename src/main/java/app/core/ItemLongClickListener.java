/*
 * Receives a long click on a list row; the result reports whether it was consumed.
 */
package app.core;

import android.view.View;

public interface ItemLongClickListener {
    boolean onItemLongClick(View view, int position, ViewHolderBase.ListHolder holder, Object item);
}
