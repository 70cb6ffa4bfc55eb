/*
 * Pairs an abstract indexed item list with the presenter that shows it. Its observable carries
 * range insertions and removals to every registered DataObserver.
 */
package app.core;

import android.database.Observable;

/**
 * Items of a list and the presenter that shows them; observers hear of every change.
 */
public abstract class DataRegistry {

    public static class DataObservable extends Observable<DataObserver> {
        public void notifyItemRangeInserted(int positionStart, int itemCount) {
            // Walking from the last observer down means one that unregisters itself during its
            // callback does not make the loop skip another.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    public final DataObservable observable = new DataObservable();
    public final ViewHolderBase presenter;

    public DataRegistry(ViewHolderBase presenter) {
        this.presenter = presenter;
    }

    public abstract int size();

    public abstract Object get(int position);
}
