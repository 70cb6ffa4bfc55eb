/*
 * Wires the channel column's row presenter to a FocusListener. Clicks become onSelected, focus
 * gains become onFocusChanged, and edge keys become onEdgeKey with their direction. The listeners
 * are set on the presenter before the adapter is attached, so every bound row reports through
 * them.
 */
package app.core;

import android.view.View;

import androidx.leanback.widget.VerticalGridView;

/**
 * The channel menu's channel column: passes clicks, focus and edge keys of its rows to a
 * FocusListener (the panel's FocusHandler).
 */
public class ChannelNavigator {
    public final ChannelPanel owner;
    public final VerticalGridView listView;
    public final NameListAdapter adapter;

    public ChannelNavigator(final ChannelPanel owner, VerticalGridView listView, final FocusListener listener) {
        this.owner = owner;
        this.listView = listView;
        this.adapter = new NameListAdapter(listView.getContext());
        RowItemPresenter rows = adapter.holderStore;
        rows.clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ViewHolderBase.ListHolder holder, Object item) {
                listener.onSelected(item, position);
            }
        };
        rows.focusChangeListener = new OnItemFocusChangeListener() {
            @Override
            public void onItemFocusChange(View view, ViewHolderBase.ListHolder holder, Object item, int position, boolean hasFocus) {
                // Only gains are passed on; a row losing focus reports nothing, so
                // config.focusedPosition keeps the last row that had focus after focus leaves the
                // column.
                if (hasFocus) {
                    owner.config.focusedPosition = position;
                    listener.onFocusChanged(item, position);
                }
            }
        };
        rows.edgeKeyListener = new OnEdgeKeyListener() {
            @Override
            public void onEdgeKey(View view, ViewHolderBase.ListHolder holder, int direction) {
                listener.onEdgeKey(direction);
            }
        };
        listView.setAdapter(adapter);
    }
}
