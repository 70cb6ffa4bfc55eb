/*
 * Holds the channel list and the playback position, and turns navigation requests into play calls.
 * refreshGroups filters sourceGroups into channelGroups. The switch, next and previous methods
 * each pick a channel there, update the static groupIndex, channelIndex and currentChannel, and
 * then call play. play notifies the PlaybackListener, saves the position to preferences for
 * loadLastChannel, and asks PluginBridge to play the channel id. Stream, stream-index and decoder
 * details are read from the loaded plugin class by reflection. The position fields are static and
 * so shared by all callers, and listener and playback must be set before play runs.
 */
package app.core;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;

import com.ralredor.fasttv.entity.RegionEntity;
import com.ralredor.fasttv.main.LiveApplication;
import com.iflytek.xiri.AppService;

import app.core.PlayState.Channel;
import app.core.PlayState.ChannelGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 视频播放控制器，按照订阅源管理分组和频道，可以按照分组和频道切换
 */
public class ChannelManager {

    /**
     * Created on the first getInstance call.
     */
    public static ChannelManager instance;
    /**
     * Read by refreshGroups but never changed by this class.
     */
    public static List<ChannelGroup> sourceGroups;   // 原始订阅源
    /**
     * Rebuilt in place by refreshGroups. The navigation methods index into it without a null
     * check, so it must be filled before they run.
     */
    public static List<ChannelGroup> channelGroups;   // 过滤后的订阅源
    /**
     * -1 means no selection yet, and refreshGroups treats it that way.
     */
    public static int groupIndex = -1;
    /**
     * Index inside the group at groupIndex; -1 means no selection.
     */
    public static int channelIndex = -1;

    /**
     * Set by every successful lookup here and read by refreshGroups, resume and play's voice call.
     */
    public static Channel currentChannel;
    /**
     * Only its playListener is read, in play, and it must be non-null by then.
     */
    public PlaybackWrapper playback;

    /**
     * The last channel play accepted. Unlike currentChannel, it is set only once play gets past
     * its id check.
     */
    public static Channel playedChannel;

    public ViewGroup container;
    public boolean autoPlay = true;
    public boolean playing = false;
    public boolean firstPlay = true;
    /**
     * play calls this without a null check, so it must be set before the first play.
     */
    public PlaybackListener listener;

    /**
     * 播放控制回调接口
     * Callback interface for playback controls.
     */
    public interface PlaybackListener {
        void onPrepared();
        void hideStreamInvalidView();
        void hidePoster();
        void showPlayBill();

        void onError();

        void onChannelChanged(String url, int width, int height);

        void onNext();
        void onPrevious();
        void onRelease();
        
    }

   
    /**
     * Double-checked, so the lock is taken only while instance is still null.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the plugin for its current streams as parallel name and rate lists and pairs them into
     * StreamInfo objects.
     */
    @SuppressWarnings("unchecked")
    public List<StreamInfo> getStreams() {
        List<StreamInfo> streams = null;
        Map<String, List<String>> map = null;
        // With no plugin loaded, or no plugin class, map stays null and null is returned.
        PluginHandle plugin = PluginBridge.pluginHandle;
        if (plugin != null) {
            Class<?> pluginClass = plugin.pluginClass;
            if (pluginClass != null) {
                try {
                    // The static plugin method is called with a null receiver. Any failure,
                    // including a bad cast, is logged and treated as no streams.
                    map = (Map<String, List<String>>) AppUtil.invokeMethod(null, pluginClass, "getCurrentStreams", new Object[0]);
                } catch (Throwable e) {
                    Log.e("PluginInvoker", "", e);
                    map = null;
                }
            }
        }
        // Returns null, not an empty list, unless both the "name" and "rate" lists are present and
        // non-empty.
        if (map != null && !map.isEmpty() &&
                map.get("name") != null && !map.get("name").isEmpty() &&
                map.get("rate") != null && !map.get("rate").isEmpty()) {
            streams = new ArrayList<>();
            List<String> names = map.get("name");
            List<String> rates = map.get("rate");
            // The rates list is read at each name index, so it must hold at least as many entries
            // as the names list.
            for (int i = 0; i < names.size(); i++) {
                // Pairs name i with rate i, and rates beyond the number of names are ignored. For
                // example, names [SD, HD] with rates [r1, r2, r3] give two entries, SD/r1 and
                // HD/r2.
                streams.add(new StreamInfo(names.get(i), rates.get(i)));
            }
        }
        return streams;
    }

   
    public final boolean isAdChannel(Channel channel) {
        String tags = channel.getTags();
        // Tags that PluginBridge.isBlank rejects never mark an ad channel.
        if (PluginBridge.isBlank(tags)) {
            return false;
        }
        // Tags are comma-separated and must equal "adChannel" exactly. There is no trimming, so "
        // adChannel" does not match.
        for (String tag : tags.split(",")) {
            // For example, "news,adChannel" matches, but "adChannels" does not.
            if ("adChannel".equals(tag)) {
                return true;
            }
        }
        return false;
    }

   
    /**
     * Plays the first channel, in group order, whose number matches; channelGroups must be
     * non-null.
     */
    public boolean switchChannelByNumber(int number) {
        Channel channel = null;
        // A negative number skips the search, and play(null) then returns false.
        if (number >= 0) {
            loop:
            for (int g = 0; g < channelGroups.size(); g++) {
                ChannelGroup group = channelGroups.get(g);
                List<Channel> channels = group.channels;
                for (int c = 0; c < channels.size(); c++) {
                    Channel ch = channels.get(c);
                    if (ch.number == number) {
                        groupIndex = g;
                        channelIndex = c;
                        currentChannel = group.getChannel(channelIndex);
                        channel = currentChannel;
                        // The labelled break ends both loops at the first match, so a duplicate
                        // number in a later group is never reached.
                        break loop;
                    }
                }
            }
        }
        // When nothing matches, the indices and currentChannel stay unchanged and false is
        // returned.
        return play(channel);
    }

    public int getStreamIndex() {
        // 0 is returned when there is no plugin or the call fails, which looks the same as a real
        // index 0.
        int index = 0;
        PluginHandle plugin = PluginBridge.pluginHandle;
        if (plugin != null) {
            Class<?> pluginClass = plugin.pluginClass;
            if (pluginClass != null) {
                try {
                    // Any failure, including a null result failing to unbox, leaves the index at
                    // 0.
                    index = (Integer) AppUtil.invokeMethod(null, pluginClass, "getCurrentStreamIndex", new Object[0]);
                } catch (Throwable e) {
                    Log.e("PluginInvoker", "", e);
                }
            }
        }
        return index;
    }

    public int getDecoderType() {
        int type = 0;
        // Starts at the intelligent decoder, so every path that doesn't set it returns 0.
        DecoderType decoderType = DecoderType.INTELLIGENT_DECODER;
        PluginHandle plugin = PluginBridge.pluginHandle;
        if (plugin != null) {
            Class<?> pluginClass = plugin.pluginClass;
            if (pluginClass != null) {
                try {
                    // A null result fails to unbox and is caught, keeping the intelligent default.
                    int decoder = (Integer) AppUtil.invokeMethod(null, pluginClass, "getDefaultDecoder", new Object[0]);
                    if (decoder == 0) {
                        decoderType = DecoderType.SYSTEM_DECODER;
                    } else if (decoder == 1) {
                        decoderType = DecoderType.DSJ_HARDWARE;
                    } else if (decoder == 3) {
                        decoderType = DecoderType.DSJ_SOFTWARE;
                    } else {
                        decoderType = DecoderType.INTELLIGENT_DECODER;
                    }
                } catch (Throwable e) {
                    Log.e("PluginInvoker", "", e);
                }
            }
        }
        // The returned numbering differs from the plugin's own: plugin code 0 (system) returns 1,
        // plugin code 1 (hardware) returns 2, plugin code 3 (software) returns 3, and anything
        // else returns 0, including plugin code 2 and any plugin failure.
        if (decoderType == DecoderType.SYSTEM_DECODER) {
            type = 1;
        } else if (decoderType == DecoderType.INTELLIGENT_DECODER) {
            type = 0;
        } else if (decoderType == DecoderType.DSJ_SOFTWARE) {
            type = 3;
        } else if (decoderType == DecoderType.DSJ_HARDWARE) {
            type = 2;
        }
        return type;
    }
    /**
     * Reads equity_time from the session's preference store, not the Settings store that play and
     * loadLastChannel use.
     */
    public final boolean isEquityExpired() {
        Analytics reporter = Analytics.instance;
        PrefsStore store = SessionHolder.getInstance().prefs;
        long equityTime = -1;
        if (store != null) {
            SharedPreferences preferences = store.preferences;
            if (preferences != null) {
                equityTime = preferences.getLong("equity_time", -1L);
            }
        }
        // True only when the stored equity_time is later than the current time. A missing store,
        // preferences or key gives -1. While this returns true, refreshGroups drops ad channels.
        return equityTime > Settings.instance.getCurrentTime();
    }
    /**
     * Advances one channel. groupIndex must already point into channelGroups, because the first
     * get uses it unchecked.
     */
    public void playNext() {
        channelIndex++;
        ChannelGroup group = null;
        // Stepping past a group's last channel moves to channel 0 of the next group, and past the
        // last group wraps to group 0. For example, channelIndex 4 in a 5-channel group 2 moves to
        // group 3, channel 0.
        if (channelIndex >= channelGroups.get(groupIndex).channels.size()) {
            groupIndex++;
            if (groupIndex >= channelGroups.size()) {
                groupIndex = 0;
                channelIndex = 0;
                group = channelGroups.get(groupIndex);
            } else {
                channelIndex = 0;
                group = channelGroups.get(groupIndex);
            }
        } else {
            group = channelGroups.get(groupIndex);
        }
        // play runs even if the new channel has a blank id; it then returns false, but the indices
        // have already moved.
        currentChannel = group.getChannel(channelIndex);
        play(currentChannel);
    }

    /**
     * Steps back one channel. groupIndex must already be valid, as it is for playNext.
     */
    public void playPrevious() {
        channelIndex--;
        // Stepping before channel 0 moves to the last channel of the previous group. Stepping back
        // from group 0 wraps to the last group.
        if (channelIndex < 0) {
            groupIndex--;
            if (groupIndex < 0) {
                groupIndex = channelGroups.size() - 1;
            }
            // For example, stepping back from group 0, channel 0 with 4 groups lands on group 3 at
            // its size minus 1. refreshGroups never keeps empty groups, so that index is at least
            // 0.
            channelIndex = channelGroups.get(groupIndex).channels.size() - 1;
        }

        currentChannel = channelGroups.get(groupIndex).getChannel(channelIndex);
        play(currentChannel);
    }

    /**
     * Stops plugin playback, then tells the voice service the current channel is no longer
     * playing. Any failure there, including a null currentChannel, is ignored.
     */
    public void stopVoice() {
        PluginBridge.stopPlay();
        try {
            AppService.a(LiveApplication.appContext, currentChannel.getName(), false);
        } catch (Throwable e) {

        }
    }

    /**
     * 更新订阅源。
     * Refresh subscription groups.
     */
    public void refreshGroups() {
        // An empty or missing source leaves channelGroups and the position unchanged.
        if (sourceGroups == null || sourceGroups.isEmpty()) {
            return;
        }
        // Filtering may drop groups, so the current group is found again by its id after the
        // rebuild.
        String groupId = channelGroups != null && groupIndex >= 0 && groupIndex < channelGroups.size() ? channelGroups.get(groupIndex).id : null;
        // The same list instance is reused, so any code holding channelGroups sees the refreshed
        // contents.
        if (channelGroups == null) {
            channelGroups = new ArrayList<>();
        } else {
            channelGroups.clear();
        }
        for (ChannelGroup group : sourceGroups) {
            List<Channel> channels = group.channels;
            // A group whose channel list is null or empty is dropped before any filtering.
            if (channels == null || channels.isEmpty()) {
                continue;
            }
            // For a local group, only channels whose region code matches the device region are
            // kept, and ad channels are also dropped while isEquityExpired is true. The group is
            // renamed "<areaShort>频道", or "" when no region matches.
            if ("tvlive_local_channel_identifier".equals(group.getType())) {
                // The device region is read once for each local group.
                String regionCode = RegionUtils.getRegionCode();
                boolean isOpen = isEquityExpired();
                ChannelGroup.ChannelGroupBuilder builder = ChannelGroup.newBuilder();
                int i = 0;
                for (Channel channel : group.channels) {
                    if (channel != null) {
                        if (!isOpen || !isAdChannel(channel)) {
                            if (regionCode.equals(channel.getRegionCode())) {
                                // i counts only the kept channels, so they are re-indexed from 0
                                // and channelCount below equals the number kept.
                                builder.addChannel(i, channel);
                                i++;
                            }
                        }
                    }
                }
                builder.id = group.id;
                builder.onChanged();
                String type = group.getType();
                if (type == null) {
                    // throw null raises a NullPointerException when the source group has no type.
                    throw null;
                }
                builder.type = type;
                builder.onChanged();
                String regionName = "";
                // Only the first region whose code equals the device region names the group.
                Iterator<RegionEntity> regions = RegionUtils.regions.iterator();
                while (true) {
                    if (!regions.hasNext()) {
                        break;
                    }
                    RegionEntity region = regions.next();
                    if (regionCode.equals(region.getCode())) {
                        regionName = String.format("%s频道", region.getAreaShort());
                        break;
                    }
                }
                if (regionName == null) {
                    throw null;
                }
                builder.name = regionName;
                builder.onChanged();
                builder.channelCount = i;
                builder.onChanged();
                group = builder.build();
                // A group left with no channels after filtering is not added, so the navigation
                // code never sees an empty group.
                if (group.channels == null || group.channels.isEmpty()) {
                    continue;
                }
            } else if (!"dsgw".equals(group.getType())) {
                boolean isOpen4 = isEquityExpired();
                // When isEquityExpired is false, the original group object is kept as it is, with
                // its original name.
                if (isOpen4) {
                    ChannelGroup.ChannelGroupBuilder builder = ChannelGroup.newBuilder();
                    int i = 0;
                    for (Channel channel : group.channels) {
                        if (channel != null) {
                            if (!isAdChannel(channel)) {
                                builder.addChannel(i, channel);
                                i++;
                            }
                        }
                    }
                    builder.id = group.id;
                    builder.onChanged();
                    String type = group.getType();
                    if (type == null) {
                        throw null;
                    }
                    builder.type = type;
                    builder.onChanged();
                    String name = group.getName();
                    if (name == null) {
                        throw null;
                    }
                    builder.name = name;
                    builder.onChanged();
                    builder.channelCount = i;
                    builder.onChanged();
                    group = builder.build();
                }
                // Ad filtering can leave a group empty, and such a group is skipped.
                if (group.channels == null || group.channels.isEmpty()) {
                    continue;
                }
            }
            channelGroups.add(group);
        }
        // There is no break, so with duplicate ids the last match wins. If the old id is gone or
        // was null, groupIndex keeps its old number and may now name a different group.
        for (int g = 0; g < channelGroups.size(); g++) {
            if (channelGroups.get(g).id.equals(groupId)) {
                groupIndex = g;
            }
        }

        // Keeps the current channel across a refresh by looking up its id in the same group. If
        // the id is gone, the group's first channel is used. A groupIndex past the end of the
        // rebuilt list (its group dropped) goes to loadLastChannel, as no selection does.
        if (groupIndex == -1 || groupIndex >= channelGroups.size() || channelIndex == -1 || currentChannel == null) {
            loadLastChannel();
        } else {
            String channelId = currentChannel.getId();
            List<Channel> channels = channelGroups.get(groupIndex).channels;
            // The fast path keeps the position when the same id still sits at channelIndex.
            // Otherwise the group is searched; for example, if the id moved from index 3 to 2,
            // channelIndex becomes 2.
            if (channelIndex > channels.size() - 1 || !channels.get(channelIndex).getId().equals(channelId)) {
                currentChannel = null;
                for (int i = 0; i < channels.size(); i++) {
                    Channel ch = channels.get(i);
                    if (channelId.equals(ch.getId())) {
                        currentChannel = ch;
                        channelIndex = i;
                        break;
                    }
                }
                if (currentChannel == null) {
                    channelIndex = 0;
                    currentChannel = channels.get(0);
                }
            }
        }

        // The background refresh starts only when there is at least one group to play.
        if (channelGroups != null && !channelGroups.isEmpty()) {
            // A new thread is started for every refresh that ends with groups.
            new Thread(new ChannelListUploader(this)).start();
        }
    }

    public void resume() {
        // Does nothing while a channel is already playing. Otherwise it plays the current channel,
        // or the last saved one.
        if (playing && currentChannel != null) {
            return;
        }
        Channel channel = currentChannel;
        if (channel == null) {
            // loadLastChannel also sets groupIndex, channelIndex and currentChannel.
            channel = loadLastChannel();
        }
        play(channel);
    }

   
    /**
     * Same search as switchChannelByNumber, but by exact, case-sensitive id. Unlike this,
     * loadLastChannel ignores case.
     */
    public boolean switchChannelById(String channelId) {
        Channel channel = null;
        // A blank id skips the search, so play(null) returns false.
        if (!PluginBridge.isBlank(channelId)) {
            loop:
            for (int g = 0; g < channelGroups.size(); g++) {
                ChannelGroup group = channelGroups.get(g);
                List<Channel> channels = group.channels;
                for (int c = 0; c < channels.size(); c++) {
                    Channel ch = channels.get(c);
                    if (channelId.equals(ch.getId())) {
                        groupIndex = g;
                        channelIndex = c;
                        currentChannel = group.getChannel(channelIndex);
                        channel = currentChannel;
                        break loop;
                    }
                }
            }
        }
        return play(channel);
    }

   
    public boolean switchChannelByName(String name) {
        Channel channel = null;
        // A blank name skips both passes and returns false.
        if (!PluginBridge.isBlank(name)) {
            loop:
            for (int pass = 0; pass < 2; pass++) {
                for (int g = 0; g < channelGroups.size(); g++) {
                    ChannelGroup group = channelGroups.get(g);
                    List<Channel> channels = group.channels;
                    for (int c = 0; c < channels.size(); c++) {
                        Channel ch = channels.get(c);
                        // A channel of the same name is looked for first. Then the name is matched
                        // as a substring in either direction, and the first hit in group order
                        // wins; an empty channel name never matches. For example, a query of
                        // "CCTV-13" plays "CCTV-13" even if "CCTV-1" comes first.
                        if (pass == 0 ? name.equals(ch.getName())
                                : !ch.getName().isEmpty() && (name.contains(ch.getName()) || ch.getName().contains(name))) {
                            groupIndex = g;
                            channelIndex = c;
                            currentChannel = group.getChannel(channelIndex);
                            channel = currentChannel;
                            break loop;
                        }
                    }
                }
            }
        }
        return play(channel);
    }

    /**
     * 加载最后播放的频道，如果记录不存在，则加载合集第一个频道
     */
    public final Channel loadLastChannel() {
        // Reads the Settings preference store, the same one play saves the position to.
        int categoryIndex = Settings.instance.prefsStore.preferences.getInt("last_category_index", -1);
        String channelId = Settings.instance.prefsStore.preferences.getString("last_channel_id", "");
        // The saved group index must be in range and the saved id non-blank; otherwise this falls
        // back to group 0, channel 0. The id is compared ignoring case. An id that is missing from
        // the saved group falls back to that group's first channel.
        if (categoryIndex < 0 || categoryIndex >= channelGroups.size() || PluginBridge.isBlank(channelId)) {
            // For example, a saved index of 5 with only 3 groups resets the position to group 0,
            // channel 0.
            groupIndex = 0;
            channelIndex = 0;
        } else {
            groupIndex = categoryIndex;
            channelIndex = -1;
            List<Channel> channels = channelGroups.get(groupIndex).channels;
            for (int c = 0; c < channels.size(); c++) {
                Channel ch = channels.get(c);
                if (channelId.equalsIgnoreCase(ch.getId())) {
                    channelIndex = c;
                    break;
                }
            }
            if (channelIndex < 0) {
                channelIndex = 0;
            }
        }
        // With every group filtered out there is no channel to load.
        currentChannel = channelGroups.isEmpty() ? null : channelGroups.get(groupIndex).getChannel(channelIndex);
        return currentChannel;
    }

    /**
     * Synchronized on the manager, so two plays can't interleave their listener calls and saves.
     */
    public final synchronized boolean play(Channel channel) {
        // A null channel or blank id returns false before any listener call or state change.
        if (channel == null || PluginBridge.isBlank(channel.getId())) {
            return false;
        }
        // The four UI calls always run in this order before the plugin is told to stop the old
        // channel and play the new one.
        listener.onPrepared();
            listener.hideStreamInvalidView();
            listener.hidePoster();
            listener.showPlayBill();
        // onChannelChanged fires only for a non-blank URL.
        if (!PluginBridge.isBlank(channel.getUrl())) {
            listener.onChannelChanged(channel.getUrl(), channel.width, channel.height);
        }
        PluginBridge.stopChannel();

        // 保存处理状态
        Settings.instance.prefsStore.editor.putInt("last_category_index", groupIndex).apply();
        // The id is saved as it is; loadLastChannel later matches it ignoring case.
        Settings.instance.prefsStore.editor.putString("last_channel_id", channel.getId()).apply();

        // The plugin is asked to play by id; the URL given to the listener is not passed here.
        PluginBridge.playChannel(channel.getId());

        PlaybackWrapper.PlayListener callback = playback.playListener;
        if (callback != null) {
            ProviderHolder hostCallback = (ProviderHolder) callback;
        }

        // Set only after the plugin calls, so an exception above leaves the previous value.
        playedChannel = channel;
        // Exceptions from the voice service are ignored, so play still returns true.
        try {
            // The voice service gets currentChannel's name, not channel's. The navigation methods
            // here set currentChannel to the channel before calling play.
            AppService.a(LiveApplication.appContext, currentChannel.getName(), true);
        } catch (Throwable e) {

        }
        return true;
    }
    }
