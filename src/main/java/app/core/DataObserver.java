/*
 * Receives insertions and removals as ranges, given by a start position and an item count.
 */
package app.core;

/**
 * Told when the items of a DataRegistry change.
 */
public abstract class DataObserver {
    public abstract void onItemRangeInserted(int positionStart, int itemCount);

    public abstract void onItemRangeRemoved(int positionStart, int itemCount);
}
