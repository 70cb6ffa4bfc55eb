/*
 * Receives a click on a list row with its view, position, holder and bound item.
 */
package app.core;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position, ViewHolderBase.ListHolder holder, Object item);
}
