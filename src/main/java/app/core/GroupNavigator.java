/*
 * Wires the group column of the channel menu to its ChannelPanel owner. Listeners installed on the
 * adapter's RowItemPresenter turn focus, click and edge-key events into calls on the owner. Each
 * event calls owner.refresh() first. The owner's groupList.position is the shared record of which
 * group is shown, and focusFirst reads it to restore the selection.
 */
package app.core;

import android.view.View;

import androidx.leanback.widget.VerticalGridView;

/**
 * The channel menu's group column: focusing a group shows its channels; RIGHT at the edge or a
 * click goes back to the channels.
 */
public class GroupNavigator {
    public final ChannelPanel owner;
    public final VerticalGridView listView;
    public final MenuAdapter adapter;

    public GroupNavigator(final ChannelPanel owner, VerticalGridView listView) {
        this.owner = owner;
        this.listView = listView;
        // The adapter is built from the list's context, and its holderStore gets the three
        // listeners before setAdapter attaches it.
        this.adapter = new MenuAdapter(listView.getContext());
        RowItemPresenter rows = adapter.holderStore;
        rows.focusChangeListener = new OnItemFocusChangeListener() {
            @Override
            public void onItemFocusChange(View view, ViewHolderBase.ListHolder holder, Object item, int position, boolean hasFocus) {
                // Focus loss is ignored, so only the row that gains focus triggers the update.
                if (hasFocus) {
                    owner.refresh();
                    // Re-focusing the group already shown skips showGroup, so that group's
                    // channels are not loaded again.
                    if (position != owner.groupList.position) {
                        owner.showGroup(position);
                    }
                }
            }
        };
        rows.clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ViewHolderBase.ListHolder holder, Object item) {
                owner.refresh();
                owner.restoreFocus();
            }
        };
        rows.edgeKeyListener = new OnEdgeKeyListener() {
            @Override
            public void onEdgeKey(View view, ViewHolderBase.ListHolder holder, int direction) {
                owner.refresh();
                // Every edge key refreshes the owner, but only direction 2 (right) moves focus
                // back. Left, up and down stay in this column.
                if (direction == 2) {
                    owner.restoreFocus();
                }
            }
        };
        listView.setAdapter(adapter);
    }

    /** Selects the group whose channels are shown. */
    public void focusFirst() {
        // Moving the selection to the owner's current group keeps the highlighted row matching the
        // channels on screen.
        listView.setSelectedPosition(owner.groupList.position);
    }
}
