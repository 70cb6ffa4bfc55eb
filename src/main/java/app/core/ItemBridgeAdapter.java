package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter that shows the items of a DataRegistry through its presenter and tells a
 * listener (b) about each row's life.
 */
public class ItemBridgeAdapter extends RecyclerView.Adapter<ItemBridgeAdapter.d> {

    /** Listener for the rows of an ItemBridgeAdapter. */
    public static class b {
        /** A presenter is used for view type nr. */
        public void a(ViewHolderBase presenter, int nr) {
        }

        /** Row created. */
        public void a(d holder) {
        }

        /** Row bound to its item. */
        public void b(d holder) {
        }

        /** Row attached to the window. */
        public void c(d holder) {
        }

        /** Row detached from the window. */
        public void d(d holder) {
        }

        /** Row unbound (recycled). */
        public void e(d holder) {
        }
    }

    public static class d extends RecyclerView.ViewHolder {
        /** The row view (itemView). */
        public final View a;
        public final ViewHolderBase presenter;
        /** The presenter's holder. */
        public final ViewHolderBase.ListHolder u;
        /** The bound item. */
        public Object w;

        public d(ViewHolderBase presenter, ViewHolderBase.ListHolder holder) {
            super(holder.view);
            this.a = holder.view;
            this.presenter = presenter;
            this.u = holder;
        }

        /** Adapter position. */
        public int e() {
            return getAdapterPosition();
        }
    }

    /** Stands for the adapter's own observers (the lists showing it). */
    public class AdapterObservable {
        public boolean hasObservers() {
            return ItemBridgeAdapter.this.hasObservers();
        }

        public void notifyChanged() {
            ItemBridgeAdapter.this.notifyDataSetChanged();
        }
    }

    public b itemStore;
    public DataRegistry registry;
    public boolean hasStableIds;
    public final AdapterObservable adapterObservable = new AdapterObservable();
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
        return registry == null ? 0 : registry.size();
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @NonNull
    @Override
    public d onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolderBase presenter = registry.presenter;
        if (itemStore != null) {
            itemStore.a(presenter, viewType);
        }
        d holder = new d(presenter, presenter.createViewHolder(parent));
        if (itemStore != null) {
            itemStore.a(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull d holder, int position) {
        holder.w = registry.get(position);
        holder.presenter.bindViewHolder(holder.u, holder.w);
        if (itemStore != null) {
            itemStore.b(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull d holder) {
        holder.presenter.recycleViewHolder(holder.u);
        if (itemStore != null) {
            itemStore.e(holder);
        }
        holder.w = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull d holder) {
        if (itemStore != null) {
            itemStore.c(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull d holder) {
        if (itemStore != null) {
            itemStore.d(holder);
        }
    }
}
