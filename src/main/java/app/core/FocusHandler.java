/*
 * Handles focus and selection events from a channel list held by a ChannelPanel. Each event
 * refreshes the panel, and a focus change can switch playback to the focused channel. The code
 * reads and writes ChannelManager's static group list, indexes and current channel, and casts host
 * to ChannelPanel whenever it is non-null.
 */
package app.core;

public class FocusHandler implements FocusListener {

    public int position;
    public Tag host;
    public IndexedListCallback<PlayState.Channel> items;

    public FocusHandler(Tag host, IndexedListCallback<PlayState.Channel> items) {
        this.host = host;
        this.items = items;
    }

    @Override
    public void onSelected(Object item, int i) {
        PlayState.Channel ch = (PlayState.Channel) item;
        if (host != null) {
            ((ChannelPanel) host).refresh();
        }
    }

    @Override
    public void onFocusChanged(Object item, int i) {
        PlayState.Channel ch = (PlayState.Channel) item;
        position = i;

        if (host != null) {
            ChannelPanel panel = (ChannelPanel) host;
            panel.refresh();
            ChannelManager mgr = ChannelManager.getInstance();
            // Focus that lands on the channel already playing starts nothing new.
            if (ChannelManager.playedChannel != ch) {
                mgr = ChannelManager.getInstance();
                int gi = panel.groupList.position;
                int ci = panel.channelList.position;
                if (ch != null) {
                    // only play when the focused positions still point at this channel
                    boolean matches;
                    // A stale or out-of-range pair of list positions throws inside get. That
                    // counts as no match, so no other channel is played.
                    try {
                        matches = ChannelManager.channelGroups.get(gi).channels.get(ci) == ch;
                    } catch (Throwable ignored) {
                        matches = false;
                    }
                    if (matches) {
                        // The shared indexes and the current channel are set before play is
                        // called.
                        ChannelManager.groupIndex = gi;
                        ChannelManager.channelIndex = ci;
                        ChannelManager.currentChannel = ch;
                        mgr.play(ch);
                    }
                }
            }

            panel.restoreFocus();
        }
    }

    @Override
    public boolean onEdgeKey(int direction) {
        if (host != null) {
            ChannelPanel panel = (ChannelPanel) host;
            panel.refresh();
            // Only direction 0 is handled. When the group list has entries, it moves focus to the
            // first group and then updates the channel adapter's text colour for its configured
            // focused position.
            if (direction == 0) {
                GroupNavigator groupNavigator = panel.groupNavigator;
                boolean focused = groupNavigator.adapter.getCount() > 0;
                if (focused) {
                    groupNavigator.listView.requestFocus();
                    groupNavigator.focusFirst();
                }

                if (focused) {
                    ChannelNavigator channelNavigator = panel.channelNavigator;
                    NameListAdapter adapter = channelNavigator.adapter;
                    if (adapter != null) {
                        adapter.updateTextColor(channelNavigator.owner.config.focusedPosition);
                    }
                }
            }
        }

        // Always returns false, whatever the direction.
        return false;
    }

    @Override
    public Tag getHost() {
        return host;
    }
}
