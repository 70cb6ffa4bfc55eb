/*
 * Flattens every channel of every group in the static ChannelManager.channelGroups into
 * ChannelItem entries of name and number text, and passes the list to AppService.a with the
 * application context when run.
 */
package app.core;

import com.ralredor.fasttv.main.LiveApplication;
import com.iflytek.xiri.AppService;
import com.iflytek.xiri.video.channel.ChannelItem;

import java.util.ArrayList;
import java.util.Iterator;

public class ChannelListUploader
        implements Runnable {

    /**
     * The manager argument is not kept, because run reads the static group list directly.
     */
    public ChannelListUploader(ChannelManager manager) {
    }

    @Override
    public void run() {
        try {
            ArrayList<ChannelItem> items = new ArrayList<>();

            PlayState.ChannelGroup group = null;
            Iterator<PlayState.ChannelGroup> itor = ChannelManager.channelGroups.iterator();
            while (itor.hasNext()) {
                group = itor.next();
                Iterator<PlayState.Channel> channelItor = group.channels.iterator();
                PlayState.Channel channel = null;
                while (channelItor.hasNext()) {
                    channel = channelItor.next();
                    ChannelItem item = new ChannelItem(channel.getName(), String.valueOf(channel.number));
                    items.add(item);
                }
                // This runs once per group with the list built so far, so groups of 2 and 3
                // channels pass 2 items and then 5.
                AppService.a(LiveApplication.appContext, items);
            }
        } catch (Throwable t) {}
    }
}
