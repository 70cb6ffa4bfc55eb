/*
 * Robolectric tests that drive channel handling through ChannelManager's static state,
 * LiveActivity's key handling, LiveService intents and AppService's static fields, against
 * ApiServer serving the channel list. Each test starts from reset(), which clears TestSupport's
 * shared state and AppService's playing channel and list and sets region 110000. serverAnswers()
 * puts ChannelListHandler back to status 200 afterwards, so the failing-fetch test cannot leak
 * into the next one. Helpers write the region and the equity expiry into preferences, read the
 * played channel id, and render ChannelManager.channelGroups as name:count strings, so one
 * assertEquals compares a whole group layout.
 */
package com.ralredor.fasttv.main;

import static com.ralredor.fasttv.TestSupport.await;
import static com.ralredor.fasttv.TestSupport.idle;
import static com.ralredor.fasttv.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import app.core.ChannelFetchTask;
import app.core.ChannelLoader;
import app.core.ChannelManager;
import app.core.ChannelUpdateThread;
import app.core.ChannelUpdater;
import app.core.PlayState;
import app.core.Settings;

import com.iflytek.xiri.AppService;
import com.ralredor.fasttv.TestSupport;
import com.ralredor.fasttv.stub.ApiServer;
import com.ralredor.fasttv.stub.ChannelListHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The channel jobs: list, regions and ads, switching, digits, last channel, LiveService, voice reports. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    static {
        // Runs once when the class loads, before any test, so every test's channel fetch has
        // ApiServer to talk to.
        ApiServer.start();
    }

    /**
     * Prefix of the actions LiveService handles; the tests append NEXT, PRE, BY_ID, BY_NAME or
     * BY_NUM to it.
     */
    private static final String ACTION = "com.ralredor.fasttv.action.CHANGE_CHANNEL_";

    @Before
    public void reset() {
        TestSupport.reset();
        // AppService keeps static fields that outlive a test, so they are cleared here; otherwise
        // the first assertions on playingChannel and channels could see a previous test's values.
        AppService.playingChannel = null;
        AppService.channels = null;
        // Every test starts in this region; the filter and refresh tests change it afterwards.
        region("110000");
    }

    @After
    public void serverAnswers() {
        // Runs after each test because failedFetchGoesToOnError sets a static 500 that would make
        // every later fetch fail.
        ChannelListHandler.status = 200;
    }

    private static void region(String code) {
        // Writes region_code through the editor held by Settings.instance, and the group lists the
        // tests expect depend on it. For example, 310000 gives a local group of a single channel.
        Settings.instance.prefsStore.editor.putString("region_code", code).apply();
    }

    private static void equityUntil(long time) {
        // equity_time in account.prefs is an expiry in milliseconds. In these tests a time an hour
        // ahead drops the ad channel, taking the second group from 4 to 3 channels, and a time a
        // second in the past keeps it.
        RuntimeEnvironment.getApplication().getSharedPreferences("account.prefs", Context.MODE_PRIVATE)
                .edit().putLong("equity_time", time).apply();
    }

    private static String playing() {
        // Reads playedChannel rather than currentChannel; the key, intent, digit and restart tests
        // assert on it.
        return ChannelManager.playedChannel.getId();
    }

    private static List<String> groups() {
        List<String> names = new ArrayList<>();
        for (PlayState.ChannelGroup group : ChannelManager.channelGroups) {
            // Each group becomes name:size, e.g. a group of three channels gives "北京频道:3".
            // Comparing one list then checks names, order and counts together.
            names.add(group.getName() + ":" + group.channels.size());
        }
        return names;
    }

    private static void key(LiveActivity activity, int code) {
        // Calls onKeyUp directly rather than dispatchKeyEvent, so only the activity's key-up
        // handling runs; idle() then runs whatever it posted.
        activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    @Test
    public void startPlaysTheFetchedListCachesItAndReportsItToVoice() throws Exception {
        LiveActivity activity = start();

        // With region 110000 the served list yields three groups of 3, 4 and 1 channels, 8 in all,
        // which is the size AppService.channels must reach.
        assertEquals(List.of("北京频道:3", "央视频道:4", "电视购物:1"), groups());
        assertEquals("bjws", playing());
        assertEquals("北京卫视", AppService.playingChannel);
        assertTrue(AppService.playing);
        // await is used instead of a plain assert because the list may reach AppService.channels
        // after start returns.
        await(() -> AppService.channels != null && AppService.channels.size() == 8);

        // the next start reads the cached copy at once
        assertTrue(ChannelFetchTask.cacheFile(activity).isFile());
        // Clearing both static lists and then running ChannelLoader by hand shows the groups are
        // rebuilt from the cache file, not left over from the first fetch.
        ChannelManager.sourceGroups = null;
        ChannelManager.channelGroups = null;
        new ChannelLoader(new ChannelUpdater(activity)).run();
        assertEquals(List.of("北京频道:3", "央视频道:4", "电视购物:1"), groups());
    }

    @Test
    public void failedFetchGoesToOnError() throws Exception {
        LiveActivity activity = start();
        // Set after start, so the startup fetch succeeds and only the hand-run update thread sees
        // the 500.
        ChannelListHandler.status = 500;

        // run() is called on this thread, not start(), so the failed fetch is over before idle()
        // and the asserts.
        new ChannelUpdateThread(new ChannelUpdater(activity)).run();
        idle();

        // The failure path both stops playback as reported to AppService and shows
        // streamInvalidView.
        assertFalse(AppService.playing);
        assertEquals(View.VISIBLE, activity.streamInvalidView.getVisibility());
    }

    @Test
    public void regionAndAdFilters() throws Exception {
        // Region 310000 with an unexpired equity time: ads are filtered out at start.
        region("310000");
        equityUntil(System.currentTimeMillis() + 3600_000L);
        LiveActivity activity = start();

        // local group: only the region's channels; ads dropped everywhere but in "dsgw"
        assertEquals(List.of("上海频道:1", "央视频道:3", "电视购物:1"), groups());

        // An expired equity time plus the IP_INFO_SYNCED broadcast make the activity rebuild its
        // groups, now with region 440000's local channel and the ad channel back in the second
        // group.
        region("440000");
        equityUntil(System.currentTimeMillis() - 1000L);
        activity.sendBroadcast(new Intent("com.ralredor.action.IP_INFO_SYNCED"));
        idle();
        assertEquals(List.of("广东频道:1", "央视频道:4", "电视购物:1"), groups());
    }

    @Test
    public void refreshKeepsThePlayingChannelById() throws Exception {
        LiveActivity activity = start();
        ChannelManager manager = ChannelManager.getInstance();
        // While the ad channel is listed, cctv13 sits at index 3 of its group. After a refresh
        // that drops the ad, the channel is kept by id and its index falls to 2.
        manager.switchChannelById("cctv13");
        assertEquals(3, ChannelManager.channelIndex);

        equityUntil(System.currentTimeMillis() + 3600_000L);
        manager.refreshGroups();
        assertEquals("cctv13", ChannelManager.currentChannel.getId());
        assertEquals(2, ChannelManager.channelIndex);

        // the playing channel is gone: the group's first channel
        equityUntil(System.currentTimeMillis() - 1000L);
        // The ads come back, cctvgw is chosen, and the next refresh drops it, so play falls back
        // to the group's first channel, cctv1.
        manager.refreshGroups();
        manager.switchChannelById("cctvgw");
        equityUntil(System.currentTimeMillis() + 3600_000L);
        manager.refreshGroups();
        assertEquals("cctv1", ChannelManager.currentChannel.getId());
    }

    @Test
    public void refreshThatDropsGroupsKeepsThePlayingGroup() throws Exception {
        start();
        ChannelManager manager = ChannelManager.getInstance();
        // yzgw is in the third group, at groupIndex 2.
        manager.switchChannelById("yzgw");
        assertEquals(2, ChannelManager.groupIndex);

        // no local channels for this region: the playing group moves up
        region("000000");
        // Region 000000 has no local channels, so the local group is dropped and groupIndex falls
        // from 2 to 1 while yzgw stays current.
        manager.refreshGroups();
        assertEquals(List.of("央视频道:4", "电视购物:1"), groups());
        assertEquals(1, ChannelManager.groupIndex);
        assertEquals("yzgw", ChannelManager.currentChannel.getId());

        // only the local group, with no channels for the region: no group, no channel
        ChannelManager.sourceGroups = List.of(ChannelManager.sourceGroups.get(0));
        manager.refreshGroups();
        assertTrue(ChannelManager.channelGroups.isEmpty());
        assertNull(ChannelManager.currentChannel);
    }

    @Test
    public void keysSwitchChannelsWrappingAcrossGroupsBothWays() throws Exception {
        LiveActivity activity = start();

        // bjws is first in the list. DOWN and CHANNEL_DOWN step backwards, wrapping from bjws to
        // yzgw in the last group and then to cctv13 at the end of the group before it. UP and
        // CHANNEL_UP step forwards, wrapping yzgw back to bjws, and UP from bjws reaches btvnews
        // in the same group, updating AppService.playingChannel too.
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("yzgw", playing());
        key(activity, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("cctv13", playing());
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("yzgw", playing());
        key(activity, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("bjws", playing());
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("btvnews", playing());
        assertEquals("北京新闻", AppService.playingChannel);
    }

    @Test
    public void digitsSwitchThreeSecondsAfterTheLastAndRestartPastFourDigits() throws Exception {
        LiveActivity activity = start();

        // Each digit is appended to channelNumber and shown at once, so 1 then 3 displays "13".
        key(activity, KeyEvent.KEYCODE_1);
        key(activity, KeyEvent.KEYCODE_3);
        assertEquals("13", activity.channelNumberView.getText().toString());
        assertEquals(View.VISIBLE, activity.channelNumberView.getVisibility());
        // After 1.5 s the channel has not changed yet; await then waits for the switch to cctv13
        // and for channelNumber to go back to 0.
        Thread.sleep(1500);
        assertEquals("bjws", playing());
        await(() -> "cctv13".equals(playing()) && activity.keyController.channelNumber == 0);

        // Four digits build 1234. A fifth starts over at 5 instead of growing to 12345.
        for (int code : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4}) {
            key(activity, code);
        }
        assertEquals(1234, activity.keyController.channelNumber);
        key(activity, KeyEvent.KEYCODE_5);
        assertEquals(5, activity.keyController.channelNumber);
        // Cancels the pending switch so it does not fire after this test ends.
        activity.keyController.timerTask.cancel();
    }

    @Test
    public void lastChannelIsPlayedOnTheNextStart() throws Exception {
        start();
        ChannelManager.getInstance().switchChannelById("cctv2");

        // Only this class's reset() runs between the two starts, so cctv2 must come from what the
        // first run stored.
        reset();
        start();
        assertEquals("cctv2", playing());
    }

    @Test
    public void liveServiceStartsThePlayerOrTellsIt() throws Exception {
        // The BY_NUM request leads LiveService to start an activity with that action. Starting
        // LiveActivity with that intent then plays channel 13.
        LiveService service = Robolectric.setupService(LiveService.class);
        service.onStartCommand(new Intent(ACTION + "NEXT"), 0, 1);
        service.onStartCommand(new Intent(ACTION + "BY_NUM").putExtra("channel_num", "13"), 0, 2);
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ACTION + "BY_NUM", launch.getAction());

        start(launch);
        assertEquals("cctv13", playing());

        // Each row holds the action suffix, the extra's name, its value and the expected channel
        // id. BY_NAME "北京" lands on bjws, the first partial match in list order.
        String[][] steps = {{"NEXT", null, null, "yzgw"}, {"PRE", null, null, "cctv13"},
                {"BY_ID", "channel_id", "btvnews", "btvnews"}, {"BY_NAME", "channel_name", "北京", "bjws"},
                {"BY_NUM", "channel_num", "2", "cctv2"}};
        for (String[] step : steps) {
            Intent intent = new Intent(ACTION + step[0]);
            if (step[1] != null) {
                intent.putExtra(step[1], step[2]);
            }
            service.onStartCommand(intent, 0, 3);
            idle();
            // step[0] is the assertion message, so a mismatch names the action that failed.
            assertEquals(step[0], step[3], playing());
        }
    }

    @Test
    public void switchingByIdNameAndNumberRules() throws Exception {
        start();
        ChannelManager manager = ChannelManager.getInstance();

        // An empty, null or unknown id and a number with no channel (77) all return false and
        // leave bjws current.
        assertFalse(manager.switchChannelById(""));
        assertFalse(manager.switchChannelById(null));
        assertFalse(manager.switchChannelById("nosuch"));
        assertFalse(manager.switchChannelByNumber(77));
        assertEquals("bjws", ChannelManager.currentChannel.getId());

        // an equal name first, then substrings either way, first hit in list order
        assertTrue(manager.switchChannelByName("CCTV-13"));
        assertEquals("cctv13", playing());
        // "看CCTV-2" contains the channel name CCTV-2. "购物" is contained in bjgw's name, which
        // comes first in list order.
        assertTrue(manager.switchChannelByName("看CCTV-2"));
        assertEquals("cctv2", playing());
        assertTrue(manager.switchChannelByName("购物"));
        assertEquals("bjgw", playing());
    }
}
