/*
 * Connects a DataRegistry to a RecyclerView. Item count and items come from the registry, and all
 * row views are made, bound and recycled by the registry's single presenter. Each adapter callback
 * is passed on to an optional AdapterListener after the presenter has done its part. dataObserver
 * turns range changes into RecyclerView notifications, and adapterObservable exposes the adapter's
 * own observers.
 */
package app.core;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter that shows the items of a DataRegistry through its presenter and tells an
 * AdapterListener about each row's life.
 */
public class ItemBridgeAdapter extends RecyclerView.Adapter<ItemBridgeAdapter.ViewHolder> {

    /** Listener for the rows of an ItemBridgeAdapter. */
    public static class AdapterListener {
        /** The presenter is used for rows of the given view type. */
        public void onAddPresenter(ViewHolderBase presenter, int type) {
        }

        /** Row created. */
        public void onCreate(ViewHolder holder) {
        }

        /** Row bound to its item. */
        public void onBind(ViewHolder holder) {
        }

        /** Row attached to the window. */
        public void onAttachedToWindow(ViewHolder holder) {
        }

        /** Row detached from the window. */
        public void onDetachedFromWindow(ViewHolder holder) {
        }

        /** Row unbound (recycled). */
        public void onUnbind(ViewHolder holder) {
        }
    }

    /**
     * Wraps the presenter's ListHolder so RecyclerView can manage it. The row view is the holder's
     * view, and the presenter is kept so bind and recycle reach the one that created the row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewHolderBase presenter;
        /** The presenter's holder. */
        public final ViewHolderBase.ListHolder holder;
        /** The bound item. */
        public Object item;

        public ViewHolder(ViewHolderBase presenter, ViewHolderBase.ListHolder holder) {
            super(holder.view);
            this.presenter = presenter;
            this.holder = holder;
        }
    }

    /** Stands for the adapter's own observers (the lists showing it). */
    public class AdapterObservable {
        public boolean hasObservers() {
            return ItemBridgeAdapter.this.hasObservers();
        }

        /**
         * This is a full notifyDataSetChanged, so every visible row is bound again. The range
         * methods on dataObserver are the finer path.
         */
        public void notifyChanged() {
            ItemBridgeAdapter.this.notifyDataSetChanged();
        }
    }

    public AdapterListener adapterListener;
    public DataRegistry registry;
    public boolean hasStableIds;
    public final AdapterObservable adapterObservable = new AdapterObservable();
    /**
     * Passes insertions and removals as exact ranges, so RecyclerView can move and animate rows
     * instead of rebinding all of them.
     */
    public final DataObserver dataObserver = new DataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    };

    public int getCount() {
        // With no registry the list is empty, so the create and bind callbacks, which use registry
        // without a check, are not reached.
        return registry == null ? 0 : registry.size();
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One presenter serves every row. The view type is only passed on to the listener, so it
        // never picks a different layout.
        ViewHolderBase presenter = registry.presenter;
        if (adapterListener != null) {
            adapterListener.onAddPresenter(presenter, viewType);
        }
        ViewHolder holder = new ViewHolder(presenter, presenter.createViewHolder(parent));
        if (adapterListener != null) {
            adapterListener.onCreate(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is kept on the holder so the listener and later callbacks can read it;
        // recycling clears it again.
        holder.item = registry.get(position);
        holder.presenter.bindViewHolder(holder.holder, holder.item);
        if (adapterListener != null) {
            adapterListener.onBind(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // The presenter recycles first, and the listener still sees the bound item. Only after
        // both is the item reference dropped.
        holder.presenter.recycleViewHolder(holder.holder);
        if (adapterListener != null) {
            adapterListener.onUnbind(holder);
        }
        holder.item = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        if (adapterListener != null) {
            adapterListener.onAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        if (adapterListener != null) {
            adapterListener.onDetachedFromWindow(holder);
        }
    }
}
