/*
 * Runs the live activity under Robolectric against a local API server and checks playback through
 * ChannelManager, the plugin bridge and the shadowed media player. Before each test, a media-info
 * provider records every data source the player is asked to open, in order, and refuses those
 * listed in offAir. A test therefore reads the stream fallback order straight from the opened
 * list, and steers it by filling offAir before start().
 */
package com.ralredor.fasttv.play;

import static com.ralredor.fasttv.TestSupport.idle;
import static com.ralredor.fasttv.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.core.ChannelManager;
import app.core.DecoderType;
import app.core.PlaybackWrapper;
import app.core.PluginBridge;
import app.core.Settings;

import com.ralredor.fasttv.TestSupport;
import com.ralredor.fasttv.main.LiveActivity;
import com.ralredor.fasttv.plugin.LivePlugin;
import com.ralredor.fasttv.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The player jobs: plug-in modules and start, playing a channel's stream, stream failure; fallback and decoders. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    static {
        ApiServer.start();
    }

    /** Streams the host's media player can't open (the test's part of the host). */
    private final List<DataSource> offAir = new ArrayList<>();
    /**
     * Every source handed to the shadow player, in opening order, refused ones included; each test
     * gets a fresh list with its own instance.
     */
    private final List<DataSource> opened = new ArrayList<>();

    @Before
    public void reset() {
        TestSupport.reset();
        Settings.instance.prefsStore.editor.putString("region_code", "110000").apply();
        // Returning null instead of media info is what makes a source in offAir fail to open; any
        // other source gets a one-hour duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return offAir.contains(source) ? null : new ShadowMediaPlayer.MediaInfo(3600000, 0);
        });
    }

    /**
     * For example, "cctv1/hd" gives <base>/api/v1/plugin/live/cctv1/hd.m3u8; DataSource compares
     * by this string, which lets contains and list equality match what the player opened.
     */
    private static DataSource stream(String path) {
        return DataSource.toDataSource(ApiServer.start().base() + "/api/v1/plugin/live/" + path + ".m3u8");
    }

    /**
     * Read afresh on each call, since a play may replace the engine with one of another type.
     */
    private static IMediaPlayer engine() {
        return ChannelManager.getInstance().playback.player.player;
    }

    private static ShadowMediaPlayer player() {
        return shadowOf(((AndroidMediaPlayer) engine()).mediaPlayer);
    }

    @Test
    public void startFetchesThePluginModulesAndStartsThePlugin() throws Exception {
        LiveActivity activity = start();

        // All four modules must be on disk once start() returns, and tvcore must hold the server
        // base because the stream URLs read from it point at this server.
        File dir = new File(PluginBridge.getDownloadDir(activity), "modules");
        for (String module : new String[]{"plugin", "epg", "pp", "tvcore"}) {
            assertTrue(module, new File(dir, module).isFile());
        }
        assertTrue(new String(Files.readAllBytes(new File(dir, "tvcore").toPath()), "UTF-8").contains(ApiServer.start().base()));
        assertEquals(LivePlugin.class, PluginBridge.pluginHandle.pluginClass);
        assertTrue(PluginBridge.initialized);
    }

    @Test
    public void aChannelPlaysItsFirstStream() throws Exception {
        LiveActivity activity = start();

        assertEquals(List.of(stream("bjws/hd")), opened);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertTrue(ChannelManager.getInstance().playing);
        assertEquals(View.VISIBLE, activity.playBillView.getVisibility());
        assertEquals(View.GONE, activity.streamInvalidView.getVisibility());
    }

    @Test
    public void playerErrorsTryTheNextStreamThenShowTheErrorView() throws Exception {
        LiveActivity activity = start();

        // 1 and -1004 are MediaPlayer.MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO; the first error
        // moves bjws from hd to sd, and playback starts again.
        player().invokeErrorListener(1, -1004);
        idle();
        assertEquals(List.of(stream("bjws/hd"), stream("bjws/sd")), opened);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // bjws has no third stream, so this error ends the list: playback stops and the
        // stream-invalid view shows.
        player().invokeErrorListener(1, -1004);
        idle();
        assertFalse(ChannelManager.getInstance().playing);
        assertEquals(View.VISIBLE, activity.streamInvalidView.getVisibility());
    }

    @Test
    public void streamsAreTriedInOrderAndEachChannelStartsAtItsFirst() throws Exception {
        offAir.add(stream("cctv1/hd"));
        offAir.add(stream("cctv1/sd"));
        start();
        ChannelManager manager = ChannelManager.getInstance();
        opened.clear();

        manager.switchChannelById("cctv1");
        idle();
        // hd and sd are refused and ld opens, so the index lands on 2.
        assertEquals(List.of(stream("cctv1/hd"), stream("cctv1/sd"), stream("cctv1/ld")), opened);
        assertEquals(2, manager.getStreamIndex());
        assertEquals("流畅", manager.getStreams().get(2).name);
        assertTrue(manager.playing);

        manager.switchChannelById("cctv2");
        // No idle() is needed here: the switch opens cctv2's first stream at once, as the fourth
        // entry after cctv1's three, and resets the index.
        assertEquals(stream("cctv2/hd"), opened.get(3));
        assertEquals(0, manager.getStreamIndex());
    }

    @Test
    public void theDecoderChoiceSetsTheEngine() throws Exception {
        start();
        ChannelManager manager = ChannelManager.getInstance();
        PlaybackWrapper wrapper = manager.playback;
        // choice, decodeMode, getDecoderType's number
        Object[][] cases = {{DecoderType.SYSTEM_DECODER, 0, 1}, {DecoderType.DSJ_HARDWARE, 2, 2},
                {DecoderType.INTELLIGENT_DECODER, 0, 0}, {DecoderType.DSJ_SOFTWARE, 1, 3}};
        // Each case stores a decoder and replays the channel; for example, DSJ_HARDWARE must give
        // decodeMode 2 and an IjkMediaPlayer with mediacodec 1, while DSJ_SOFTWARE gives mode 1
        // with mediacodec 0.
        for (Object[] c : cases) {
            PluginBridge.setDefaultDecoder((DecoderType) c[0]);
            manager.play(ChannelManager.currentChannel);
            idle();
            int mode = (Integer) c[1];
            assertEquals(c[0].toString(), mode, wrapper.decodeMode);
            assertEquals(c[0].toString(), mode != 0, engine() instanceof IjkMediaPlayer);
            if (mode != 0) {
                assertEquals(Long.valueOf(mode == 2 ? 1 : 0), ((IjkMediaPlayer) engine()).options.get(IjkMediaPlayer.OPT_CATEGORY_PLAYER).get("mediacodec"));
            }
            assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
            assertEquals(c[2], manager.getDecoderType());
        }
    }
}
