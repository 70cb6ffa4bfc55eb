/*
 * Receives an arrow key pressed at the edge of a list row, with the row's view and holder.
 */
package app.core;

import android.view.View;

public interface OnEdgeKeyListener {
    /** direction: 0 left, 1 up, 2 right, 3 down */
    void onEdgeKey(View view, ViewHolderBase.ListHolder holder, int direction);
}
