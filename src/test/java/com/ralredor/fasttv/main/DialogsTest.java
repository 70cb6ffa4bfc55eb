/*
 * Robolectric tests on a 1280x720 landscape screen that open the live screen's dialog fragments
 * with keys and taps, then check focus, what plays and how the fragments are reused. A separate
 * test moves focus row-wise in a grid on its own bare activity. InflaterHook.instance is nulled
 * before the class and after every test, and reset() clears TestSupport's shared state. Helpers
 * send key-down/key-up pairs to the activity or to a dialog's window, tap at a given x with y
 * fixed at 300, look fragments up by tag and read the focused row's text, each followed by 50 ms
 * of main-looper time.
 */
package com.ralredor.fasttv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;

import app.core.ChannelManager;
import app.core.ChannelMenuDialog;
import app.core.ExitDialog;
import app.core.HideableDialog;
import app.core.InflaterHook;
import app.core.SelectableAdapter;
import app.core.SettingsDialog;
import app.core.ItemBridgeAdapter;

import com.ralredor.fasttv.R;
import com.ralredor.fasttv.TestSupport;
import com.ralredor.fasttv.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

/** The dialogs of the live screen (channel menu, settings, exit), their reuse, and design-size scaling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DialogsTest {

    static {
        // Started once as the class loads, so each LiveActivity start can fetch its channel list.
        ApiServer.start();
    }

    /** One InflaterHook per process: each test's application gets its own. */
    @BeforeClass
    public static void newInflaterHook() {
        // Also called from dropInflaterHook after every test, so no test inherits the previous
        // application's hook.
        InflaterHook.instance = null;
    }

    @After
    public void dropInflaterHook() {
        newInflaterHook();
    }

    @Before
    public void reset() {
        TestSupport.reset();
    }

    private static void idle() {
        // Advances the main looper's clock by 50 ms and runs what falls due in it, enough for the
        // dialogs' posted work in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static LiveActivity start() throws Exception {
        // TestSupport.start, then another 50 ms, so the activity's posted startup steps are done
        // before the first key arrives.
        LiveActivity activity = TestSupport.start();
        idle();
        return activity;
    }

    private static void key(LiveActivity activity, int code) {
        // Goes through dispatchKeyEvent rather than onKeyUp, so both halves pass through the
        // activity's full dispatch the way a remote key does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    private static void dialogKey(HideableDialog dialog, int code) {
        // Sent to the dialog's own window, where its focused row receives the key, not to the
        // activity behind it.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    private static void tap(LiveActivity activity, float x) {
        // Down and up share a down time, with up 50 ms later and no move, so this reads as a tap
        // at (x, 300). In these tests x chooses the screen side: 1000 opens SetDialog and 100 the
        // channel menu.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 300, 0));
        idle();
    }

    private static <T extends Fragment> T dialog(LiveActivity activity, String tag) {
        // Unchecked cast: the caller's target type picks the dialog class. An unknown tag yields
        // null, which showing() treats as not shown.
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getFragmentHost().findFragmentByTag(tag);
        return fragment;
    }

    private static boolean showing(Fragment dialog) {
        // A hidden dialog fragment is still found by its tag, so only its Dialog's isShowing tells
        // whether it is on screen.
        return dialog != null && ((HideableDialog) dialog).getDialog().isShowing();
    }

    /** The text of the focused row (a channel or a group). */
    private static String focusedText(HideableDialog dialog) {
        // A channel row is recognised by its live_time_view TextView. When that is absent, the row
        // is taken as a group row and its menu_item text is read.
        View row = dialog.getDialog().getCurrentFocus();
        TextView channel = row.findViewById(R.id.live_time_view);
        return (channel != null ? channel : (TextView) row.findViewById(R.id.menu_item)).getText().toString();
    }

    @Test
    public void channelMenuShowsThePlayingChannelAndFocusPlays() throws Exception {
        LiveActivity activity = start();
        // Plays the first channel of the first group, so the menu opens on a known row and group.
        ChannelManager.getInstance().switchChannelById(ChannelManager.channelGroups.get(0).channels.get(0).getId());
        idle();
        String playing = ChannelManager.playedChannel.getName();

        // CENTER opens the channel menu with the playing channel's row focused.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        ChannelMenuDialog menu = dialog(activity, "ChannelMenuDialog");
        assertTrue(showing(menu));
        assertEquals(playing, focusedText(menu));

        // LEFT at the channel column's edge: the groups, the playing one focused
        dialogKey(menu, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(ChannelManager.channelGroups.get(0).getName(), focusedText(menu));
        // another group shows its channels and keeps the focus, playing none of them
        dialogKey(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(ChannelManager.channelGroups.get(1).getName(), focusedText(menu));
        // The channel column now lists the second group's channels, counted through the panel's
        // navigator adapter.
        assertEquals(ChannelManager.channelGroups.get(1).channels.size(), menu.panel.channelNavigator.adapter.getCount());
        // Focusing a group only changes the listed channels; playback stays on the first group's
        // channel.
        assertEquals(playing, ChannelManager.playedChannel.getName());
        // RIGHT: that group's first channel is focused and plays
        dialogKey(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        String first = ChannelManager.channelGroups.get(1).channels.get(0).getName();
        assertEquals(first, focusedText(menu));
        assertEquals(first, ChannelManager.playedChannel.getName());
    }

    @Test
    public void settingsFromATapOnTheRightChangeStreamAndDecoder() throws Exception {
        LiveActivity activity = start();
        ChannelManager manager = ChannelManager.getInstance();
        // The test clicks stream 0 or 1, whichever is not current, so the playing channel must
        // have two or more streams.
        manager.switchChannelById("cctv1");
        idle();

        // x = 1000 lies on the right side of the 1280-wide screen, which opens SetDialog.
        tap(activity, 1000);
        SettingsDialog settings = dialog(activity, "SetDialog");
        assertTrue(showing(settings));
        assertEquals(manager.getStreams().size(), settings.streamAdapter.getCount());
        int index = manager.getStreamIndex();
        assertEquals(index, settings.streamAdapter.selectedPosition);
        // Picks the stream not now selected: 1 if 0 is current, else 0.
        int other = index == 0 ? 1 : 0;
        assertEquals(manager.getDecoderType(), settings.decoderAdapter.selectedPosition);

        settings.streamList.findViewHolderForAdapterPosition(other).itemView.performClick();
        // the plug-in plays stream "other" (and goes on to the next while one fails)
        assertTrue(manager.getStreamIndex() >= other);
        assertEquals(other, settings.streamAdapter.selectedPosition);
        // remote keys: RIGHT from a source reaches the decoders, DOWN and CENTER choose the second
        dialogKey(settings, KeyEvent.KEYCODE_DPAD_RIGHT);
        dialogKey(settings, KeyEvent.KEYCODE_DPAD_DOWN);
        dialogKey(settings, KeyEvent.KEYCODE_DPAD_CENTER);
        // The decoder type and its adapter's selection both become 1, the second decoder row.
        assertEquals(1, manager.getDecoderType());
        assertEquals(1, settings.decoderAdapter.selectedPosition);
    }

    @Test
    public void gridRowsMoveUpAndDownByAWholeRow() {
        // A bare 4-column grid of ten items outside the live screen: rows 0-3, 4-7 and 8-9. The
        // edge listener does nothing, so keys at the edges have no side effect.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VerticalGridView grid = new VerticalGridView(activity);
        grid.setNumColumns(4);
        SelectableAdapter adapter = new SelectableAdapter(activity);
        adapter.holderStore.columns = 4;
        adapter.holderStore.edgeKeyListener = (view, holder, direction) -> { };
        adapter.replaceAll(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        idle();

        // {from, key, to}: a row up, a row down, and the last item where the row below ends sooner
        int[][] moves = {{5, KeyEvent.KEYCODE_DPAD_UP, 1}, {1, KeyEvent.KEYCODE_DPAD_DOWN, 5}, {6, KeyEvent.KEYCODE_DPAD_DOWN, 9}};
        // Traces: 5 up is 1 (5 - 4), 1 down is 5 (1 + 4), and 6 down would be 10, past the last
        // item, so 9 is chosen.
        for (int[] move : moves) {
            ItemBridgeAdapter.ViewHolder row = (ItemBridgeAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(move[0]);
            // bound again while in the grid, the row takes the grid's key rules
            adapter.holderStore.onBind(row);
            row.itemView.requestFocus();
            // Only ACTION_DOWN is sent, and the selection has moved by the time the assert runs.
            row.itemView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, move[1]));
            assertEquals(move[2], grid.getSelectedPosition());
        }
    }

    @Test
    public void exitCancelHidesAndConfirmFinishes() throws Exception {
        LiveActivity activity = start();

        // BACK opens ExitDialog; cancel only hides it and leaves the activity running.
        key(activity, KeyEvent.KEYCODE_BACK);
        ExitDialog exit = dialog(activity, "ExitDialog");
        assertTrue(showing(exit));
        exit.getDialog().findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(showing(exit));
        assertFalse(activity.isFinishing());

        key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(showing(exit));
        // Confirm finishes the activity and kills the process, which ShadowProcess records instead
        // of ending the test JVM.
        exit.getDialog().findViewById(R.id.btn_exit_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aDialogOpensAgainAsTheSameFragmentAndHidesTheOthers() throws Exception {
        LiveActivity activity = start();

        // ENTER opens the channel menu, then MENU opens SetDialog and hides the menu, so only one
        // dialog shows at a time.
        key(activity, KeyEvent.KEYCODE_ENTER);
        ChannelMenuDialog menu = dialog(activity, "ChannelMenuDialog");
        key(activity, KeyEvent.KEYCODE_MENU);
        assertFalse(showing(menu));
        assertTrue(showing(dialog(activity, "SetDialog")));

        // Back inside the menu only hides it; the next ENTER shows the same fragment again
        key(activity, KeyEvent.KEYCODE_ENTER);
        assertTrue(showing(menu));
        assertFalse(showing(dialog(activity, "SetDialog")));
        dialogKey(menu, KeyEvent.KEYCODE_BACK);
        assertFalse(showing(menu));
        // A tap at x = 100 on the left opens the menu again. assertSame shows it is the same
        // fragment instance, focused anew on the playing channel.
        tap(activity, 100);
        assertSame(menu, dialog(activity, "ChannelMenuDialog"));
        assertTrue(showing(menu));
        assertEquals(ChannelManager.playedChannel.getName(), focusedText(menu));
    }

    @Test
    public void designSizesAreScaledToTheScreen() throws Exception {
        LiveActivity activity = start();

        // 1920x1080 design pixels on a 1280x720 screen: 280 px high -> 186, 96 px text -> 64
        assertEquals(186, activity.findViewById(R.id.playbill_view).getLayoutParams().height);
        // The scale is 1280 / 1920 = 2/3. 280 × 2/3 is 186.67, and the expected 186 shows the
        // height is truncated, not rounded. 96 × 2/3 gives exactly 64 for the text size.
        assertEquals(64f, ((TextView) activity.findViewById(R.id.channel_number)).getTextSize(), 0f);
        assertEquals(20, activity.findViewById(R.id.playbill_view).getPaddingLeft());
    }
}
