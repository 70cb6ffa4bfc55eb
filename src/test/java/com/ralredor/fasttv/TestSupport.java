/*
 * Helpers shared by the tests: idle and await pump Robolectric's main looper so posted work runs,
 * reset clears the statics of ChannelManager, PluginBridge and Settings, and start builds
 * LiveActivity and waits for playback. await checks its Condition, then runs the main looper and
 * sleeps 20 ms before checking again, so callbacks from background work get delivered on the main
 * thread between checks.
 */
package com.ralredor.fasttv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.core.ChannelManager;
import app.core.PluginBridge;
import app.core.Settings;

import com.ralredor.fasttv.main.LiveActivity;

import org.robolectric.Robolectric;

/** What the tests share: waiting on the app's background work, and a clean start of LiveActivity. */
public final class TestSupport {

    /** Reached only when something is broken: a JVM's first start (Robolectric loading Android) can take 20 s. */
    public static final long LIMIT_MS = 90_000;

    /**
     * The check may throw; an exception from met ends await, and the test with it.
     */
    public interface Condition {
        boolean met() throws Exception;
    }

    private TestSupport() {
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails with "timed out" after LIMIT_MS. */
    public static void await(Condition condition) throws Exception {
        // The deadline is fixed once, before the first check.
        long end = System.currentTimeMillis() + LIMIT_MS;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, so the loop never continues past the deadline.
                fail("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    /** Clears the channel, plug-in and settings state an earlier test of the class left in statics. */
    public static void reset() {
        ChannelManager.instance = null;
        ChannelManager.sourceGroups = null;
        ChannelManager.channelGroups = null;
        ChannelManager.groupIndex = -1;
        ChannelManager.channelIndex = -1;
        ChannelManager.currentChannel = null;
        ChannelManager.playedChannel = null;
        PluginBridge.initialized = false;
        Settings.instance = new Settings();
    }

    public static LiveActivity start() throws Exception {
        return start(null);
    }

    /** Starts LiveActivity (with the intent, if any) and waits until it plays (list and plug-in in, initPlayer run). */
    public static LiveActivity start(Intent intent) throws Exception {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        // Both are set only once the channel list and plug-in have loaded and initPlayer has run.
        await(() -> activity.keyController != null && ChannelManager.playedChannel != null);
        // One more pass runs what those final callbacks posted.
        idle();
        return activity;
    }
}
