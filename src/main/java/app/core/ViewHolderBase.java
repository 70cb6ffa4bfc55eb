/*
 * A row adapter for one item type: createViewHolder wraps a new row view in a ListHolder,
 * bindViewHolder fills that holder with an item, and recycleViewHolder is the hook for when the
 * row is recycled.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Creates, binds and recycles the row views of one kind of list item.
 */
public abstract class ViewHolderBase<T> {

    public static class ListHolder {
        /** The row view. */
        public final View view;

        public ListHolder(View view) {
            this.view = view;
        }
    }

    public abstract ListHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(ListHolder holder, T item);

    public abstract void recycleViewHolder(ListHolder holder);
}
