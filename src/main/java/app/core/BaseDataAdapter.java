/*
 * Binds a list adapter to a DataSet, whose item list it replaces wholesale and whose observable it
 * listens to. It also looks up bound view holders by position among those tracked by the
 * RowItemPresenter it installs as adapter listener. The constructor creates dataStore and attaches
 * the observer, and the other methods depend on both.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;

public abstract class BaseDataAdapter<T> extends ItemBridgeAdapter {
    public RowItemPresenter holderStore = new RowItemPresenter();

    public DataSet dataStore;

    public abstract ViewHolderBase createPresenter();

    public BaseDataAdapter() {
        // createPresenter is called here, before a subclass's own field initializers have run, so
        // it must not depend on them.
        DataSet store = new DataSet(createPresenter());
        this.dataStore = store;
        this.adapterListener = this.holderStore;
        DataRegistry current = this.registry;
        // Moves dataObserver from any previous registry to the new store so that data changes
        // reach this adapter, then notifies observers once.
        if (store != current) {
            if (current != null) {
                current.observable.unregisterObserver(this.dataObserver);
            }
            this.registry = store;
            if (store != null) {
                store.observable.registerObserver(this.dataObserver);
                // the data set has no stable ids, so the adapter drops them too
                if (this.hasStableIds) {
                    if (this.adapterObservable.hasObservers()) {
                        throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
                    }
                    this.hasStableIds = false;
                }
            }
            this.adapterObservable.notifyChanged();
        }
    }

    /**
     * Null does nothing, and an empty collection just clears the list. The old range is reported
     * removed before the new one is inserted: 3 old and 5 new items send removed(0,3) and then
     * inserted(0,5).
     */
    public void replaceAll(Collection items) {
        if (items != null) {
            DataSet store = this.dataStore;
            int oldSize = store.items.size();
            if (oldSize != 0) {
                store.items.clear();
                store.observable.notifyItemRangeRemoved(0, oldSize);
            }
            int newSize = items.size();
            if (newSize != 0) {
                store.items.addAll(0, items);
                store.observable.notifyItemRangeInserted(0, newSize);
            }
        }

    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public Object getItem(int position) {
        return position >= 0 && position < this.dataStore.items.size() ? this.dataStore.items.get(position) : null;
    }

    /**
     * Scans the tracked holders linearly and returns the inner holder of the first one whose
     * position matches. Returns null when none match or none are tracked.
     */
    public ViewHolderBase.ListHolder findViewHolder(int position) {
        ViewHolderBase.ListHolder result = null;
        RowItemPresenter presenter = this.holderStore;
        if (presenter.viewHolders != null && presenter.viewHolders.size() > 0) {
            Iterator iterator = presenter.viewHolders.iterator();

            while (iterator.hasNext()) {
                ItemBridgeAdapter.ViewHolder holder;
                if ((holder = (ItemBridgeAdapter.ViewHolder) iterator.next()) != null && holder.getPosition() == position) {
                    result = holder.holder;
                    break;
                }
            }
        }

        return result;
    }
}
