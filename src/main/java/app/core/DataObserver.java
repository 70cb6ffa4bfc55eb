package app.core;

/**
 * Told when the items of a DataRegistry change.
 */
public abstract class DataObserver {
    public void onChanged() {
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
