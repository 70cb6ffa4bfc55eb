/*
 * Drives the two-column menu from ChannelManager's static groups and playing indexes. load fills
 * the group column, shows the playing group, focuses the playing channel and starts the idle
 * timer. showGroup swaps the channel column's rows and sets channelList.position, the row
 * restoreFocus then selects. Both methods bump the shared focusRequests counter, so only the
 * newest pending focus request acts.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.leanback.widget.ViewHolderTask;
import androidx.recyclerview.widget.RecyclerView;

import com.ralredor.fasttv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel menu's two columns: groups (groupNavigator) and the shown group's channels
 * (channelNavigator, whose focus is followed by channelList). Hides the menu after 10 s without use.
 */
public class ChannelPanel implements Tag {
    public static final long IDLE_HIDE_MS = 10000L;

    public static class Config {
        /** Channel row to recolour when focus leaves the channel column. */
        public int focusedPosition;
    }

    public static class GroupList {
        /** The group whose channels are shown. */
        public int position;
    }

    public final HideableDialog dialog;
    public final Config config = new Config();
    public final GroupList groupList = new GroupList();
    public final FocusHandler channelList;
    public final GroupNavigator groupNavigator;
    public final ChannelNavigator channelNavigator;
    public int focusRequests;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable idleHide = new Runnable() {
        @Override
        public void run() {
            dialog.hide();
        }
    };

    public ChannelPanel(HideableDialog dialog, View root) {
        this.dialog = dialog;
        this.channelList = new FocusHandler(this, null);
        this.groupNavigator = new GroupNavigator(this, root.findViewById(R.id.group_list));
        this.channelNavigator = new ChannelNavigator(this, root.findViewById(R.id.channel_list), channelList);
    }

    /** Shows the loaded groups with the playing channel selected and focused. */
    public void load() {
        List<PlayState.ChannelGroup> groups = ChannelManager.channelGroups;
        // A null group list shows as an empty column rather than failing.
        groupNavigator.adapter.replaceAll(groups == null ? new ArrayList<>() : groups);
        // A negative groupIndex is clamped to 0, so the first group is shown.
        showGroup(Math.max(ChannelManager.groupIndex, 0));
        restoreFocus();
        refresh();
    }

    /** Shows the channels of group position; the playing channel's row, else the first, is the one to focus. */
    public void showGroup(int position) {
        List<PlayState.ChannelGroup> groups = ChannelManager.channelGroups;
        // Out of range or with no groups, the channel column is emptied, while groupList.position
        // and channelList.position keep their old values.
        if (groups == null || position < 0 || position >= groups.size()) {
            channelNavigator.adapter.replaceAll(new ArrayList<>());
            return;
        }
        groupList.position = position;
        // Bumping the counter voids any restoreFocus task still waiting, so a row of the previous
        // group is never focused.
        focusRequests++;
        groupNavigator.listView.setSelectedPosition(position);
        channelNavigator.adapter.replaceAll(groups.get(position).channels);
        // Example: with groupIndex 2 and channelIndex 5, showGroup(2) sets position 5 and
        // showGroup(1) sets 0.
        channelList.position = position == ChannelManager.groupIndex ? Math.max(ChannelManager.channelIndex, 0) : 0;
    }

    /** User activity: restarts the idle-hide timer. */
    public void refresh() {
        handler.removeCallbacks(idleHide);
        handler.postDelayed(idleHide, IDLE_HIDE_MS);
    }

    /** Selects and focuses the channel row at channelList.position. */
    public void restoreFocus() {
        // the row may be laid out only later (a dialog just shown): focus it once it is, unless
        // a later request or another group came first
        final int request = ++focusRequests;
        channelNavigator.listView.setSelectedPosition(channelList.position, new ViewHolderTask() {
            @Override
            public void run(RecyclerView.ViewHolder holder) {
                // Example: in load, showGroup raises the counter to n and restoreFocus takes n+1.
                // If showGroup runs again before the row is laid out, the counter becomes n+2 and
                // this task does nothing.
                if (request == focusRequests) {
                    holder.itemView.requestFocus();
                }
            }
        });
    }
}
