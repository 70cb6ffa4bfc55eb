/*
 * Runs LiveActivity as an interactive session inside Robolectric. main starts ApiServer, runs this
 * class through JUnitCore and exits with 1 if run failed. run builds the activity, then reads
 * stdin lines, performs each one and prints the screen. Between commands, settle advances the main
 * looper in 50 ms steps alongside real sleeps, and failBadSources raises errors on media players
 * whose source hostMediaPlayer found unreachable. Keys go to the topmost focusable window and fall
 * back to focus movement, taps go to the topmost window containing the point, and show prints the
 * channel, player, view tree, new toasts and started activities and draws every window into a PNG.
 */
package com.ralredor.fasttv.main;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import app.core.ChannelManager;
import app.core.Settings;
import app.core.PlayState;

import com.ralredor.fasttv.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The start command: runs the app in its host, Robolectric, on a landscape 1280x720 TV screen, against the
 * stand-in API server. It reads commands from stdin, one a line, performs each, then prints what the screen
 * shows and writes a PNG of it (to the folder of the setting fasttv.shots, default target/shots).
 * Commands:
 *   a key name: DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, ENTER, MENU, BACK, 0-9, or any KEYCODE_ name
 *   tap X Y                  a touch at screen pixel X,Y
 *   swipe X1 Y1 X2 Y2        a touch that moves from X1,Y1 to X2,Y2 fast enough to be a fling
 *   channel next|prev        LiveService's channel actions
 *   channel id|num|name V
 *   region CODE              the device's region (setting region_code), then IP_INFO_SYNCED
 *   wait MS                  lets MS milliseconds pass
 *   scan                     the phone: scans the login QR code shown (opens its URL on the stand-in server)
 *   show                     prints the screen again
 *   quit                     (or end of input) closes the app
 * It does the TV host's part: the screen is not in touch mode, an arrow key that the window does not consume
 * moves the focus, the app's own services are bound, and the run ends when the app finishes.
 * Not a test (Surefire does not pick it up by name); started by main, see the README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = LiveDriver.TvResources.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveDriver {

    /**
     * A TV's framework resources: config_defaultInTouchMode is false, so a view not yet in a window (a dialog's view
     * as it is made) can take the focus.
     */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        /**
         * The Resources instance being shadowed; the reflector needs it so other booleans still
         * use the real lookup.
         */
        @RealObject
        private Resources resources;

        @Implementation
        protected boolean getBoolean(int id) {
            // Only the touch-mode default answers false. Every other id goes to the real
            // getBoolean through the reflector's @Direct call, which skips this shadow and so does
            // not recurse into it.
            return id != Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")
                    && reflector(ResourcesReflector.class, resources).getBoolean(id);
        }
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }

    /** How long the host runs the app after each command, in ms. */
    static final int SETTLE_MS = Integer.getInteger("fasttv.settle", 1500);
    /** A live stream plays on: a day. */
    static final int LIVE_MS = 24 * 3600 * 1000;

    public static void main(String[] args) {
        // Set before runClasses, so the property is already in place when Robolectric starts the
        // run.
        System.setProperty("robolectric.bindRealServices", "true");
        ApiServer.start();
        System.out.println("stand-in API server: " + System.getProperty("fasttv.server"));
        int failures = 0;
        // Robolectric sets up the Android environment only inside its runner, so the driver runs
        // as a JUnit class, and each failure is printed with its stack trace.
        for (Failure failure : JUnitCore.runClasses(LiveDriver.class).getFailures()) {
            System.out.println("driver failed: " + failure.getTrace());
            failures++;
        }
        // Exits 0 only when run passed, so a caller can tell a failed session from a clean one.
        System.exit(failures == 0 ? 0 : 1);
    }

    /**
     * Created by run; PNG names carry a running number from shotCount.
     */
    private final File shots = new File(System.getProperty("fasttv.shots", "target/shots"));
    /**
     * Every ShadowMediaPlayer the app creates, in creation order; show prints the latest live one,
     * and failBadSources scans them all.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Sources whose probe failed, matched with contains() against each player's data source.
     */
    private final List<DataSource> badSources = new ArrayList<>();
    private Activity activity;
    /**
     * shotCount numbers the PNG files. toastCount is how many toasts had been shown at the last
     * show, so each toast is printed once.
     */
    private int shotCount;
    private int toastCount;

    @Test
    public void run() throws Exception {
        shots.mkdirs();
        hostMediaPlayer();
        // Leaves touch mode before the activity is built, so its views start focusable by keys as
        // on a TV.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // setup() takes the activity through create, start, resume and becoming visible.
        activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // The first settle lets the startup fetch and playback begin before the first screen is
        // printed.
        settle(SETTLE_MS);
        show("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so a command file can carry
            // remarks.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.println("> " + line);
            try {
                // A failing command is printed and the session goes on, still showing the screen
                // afterwards.
                perform(line);
            } catch (Exception e) {
                System.out.println("command failed: " + e);
            }
            show(line);
            // Stops once the app finishes itself, e.g. after the exit dialog's confirm.
            if (activity.isFinishing()) {
                System.out.println("the app has finished");
                break;
            }
        }
        // finish and a full idle run the activity's teardown before run returns.
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void perform(String line) throws Exception {
        // At most three words: the verb, the first argument and the rest. For example, "channel
        // name A B" keeps "A B" as one name in words[2].
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            // wait and show return before the default settle. wait settles only for its own time,
            // and show does nothing because run prints after every command.
            case "wait":
                settle(Integer.parseInt(words[1]));
                return;
            case "show":
                return;
            case "tap":
                tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                break;
            case "swipe":
                // Split again without a limit because swipe needs four numbers, more than the
                // three-word split keeps.
                String[] points = line.split("\\s+");
                // Five moves 20 ms apart cover 100 ms, quick enough to count as a fling.
                touch(Integer.parseInt(points[1]), Integer.parseInt(points[2]),
                        Integer.parseInt(points[3]), Integer.parseInt(points[4]), 5, 20);
                break;
            case "channel":
                channel(words);
                break;
            case "scan":
                // Opens the QR URL the login view holds and closes it at once; only the request
                // reaching ApiServer matters.
                new URL(((LiveActivity) activity).loginView.qrLoader.qrUrl).openStream().close();
                break;
            case "region":
                // Same preference write as the region setting, followed by the broadcast that
                // makes the activity rebuild its groups.
                Settings.instance.prefsStore.editor.putString("region_code", words[1]).apply();
                activity.sendBroadcast(new Intent("com.ralredor.action.IP_INFO_SYNCED"));
                break;
            default:
                // Any other first word is taken as a key name. key throws on an unknown one, which
                // run prints as a failed command.
                key(words[0]);
        }
        // Every acting command is followed by the default settle, 1500 ms unless fasttv.settle
        // says otherwise.
        settle(SETTLE_MS);
    }

    /** The host's media player: a stream plays when its source can be opened, else preparing fails. */
    private void hostMediaPlayer() {
        // Records every player the app creates, so show and failBadSources can find it.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        // Called for each data source. Both answers use a day-long duration, so a live stream
        // never reaches its end during a session.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (!opens(sourceText(source))) {
                badSources.add(source);
                // A preparation delay of -1 leaves prepare unfinished, so failBadSources can raise
                // the error on the next settle step.
                return new ShadowMediaPlayer.MediaInfo(LIVE_MS, -1);
            }
            return new ShadowMediaPlayer.MediaInfo(LIVE_MS, 200);
        });
    }

    /** Reports the error of each player still preparing a source that can't be opened. */
    private void failBadSources() {
        // Iterates a copy because an error listener may create a new player, which would change
        // players during the loop.
        for (ShadowMediaPlayer player : new ArrayList<>(players)) {
            // Only players still PREPARING a remembered bad source get the error, an unknown error
            // with an IO extra; players already past preparing are left alone.
            if (player.getState() == ShadowMediaPlayer.State.PREPARING && badSources.contains(player.getDataSource())) {
                player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    private static String sourceText(DataSource source) {
        try {
            // DataSource keeps its text in a private field, read here by reflection; on any
            // reflection failure an empty string is returned.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** A loopback http(s) URL that answers 2xx, or an existing file; never another host. */
    private static boolean opens(String source) {
        try {
            // A source without a scheme is a plain path, and a file: URI is checked by its path;
            // either counts when the file exists.
            URI uri = URI.create(source);
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                return new File(uri.getScheme() == null ? source : uri.getPath()).exists();
            }
            if (!uri.getScheme().startsWith("http") || !"127.0.0.1".equals(uri.getHost())) {
                return false;
            }
            // Two-second timeouts keep a hanging server from stalling the media info lookup. Only
            // a 2xx status, such as 200 or 206, counts as playable.
            HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            int code = conn.getResponseCode();
            conn.disconnect();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper while ms pass, keeping its clock with the real one (background work is real). */
    private void settle(int ms) throws InterruptedException {
        // Each round sleeps 50 ms of real time and advances the looper by 50 ms, so background
        // threads doing real HTTP keep pace with the UI clock; settle(1500) makes 30 rounds.
        // Errors are injected each round, so a bad stream fails within about 50 ms of preparing.
        for (int passed = 0; passed < ms; passed += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            failBadSources();
        }
        // A last idle runs what is due at the final clock time without advancing it further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void key(String name) {
        // Names are uppercased and get the KEYCODE_ prefix when it is missing: "5" becomes
        // KEYCODE_5, and "dpad_up" becomes KEYCODE_DPAD_UP.
        String keyName = name.toUpperCase(Locale.US);
        int code = KeyEvent.keyCodeFromString(keyName.startsWith("KEYCODE_") ? keyName : "KEYCODE_" + keyName);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        // Keys go to the topmost window that takes them, such as an open dialog, not always to the
        // activity.
        View target = focusedWindow();
        long now = SystemClock.uptimeMillis();
        // Focus moves only when the down event is not consumed, as on a device.
        if (!target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) {
            moveFocus(target, code);
        }
        // The up event is sent either way, so handlers that act on key-up still run.
        target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
    }

    /** As Android's ViewRootImpl does: an arrow key that the window did not consume moves the focus. */
    private static void moveFocus(View root, int code) {
        // Only the four arrows map to a focus direction; every other key returns without moving
        // focus.
        int direction;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            default:
                return;
        }
        View focused = root.findFocus();
        // With nothing focused, the window's default focus is restored instead of searching from a
        // view.
        if (focused == null) {
            root.restoreDefaultFocus();
            return;
        }
        // At an edge focusSearch may return null or the focused view itself; either leaves the
        // focus where it is.
        View next = focused.focusSearch(direction);
        if (next != null && next != focused) {
            next.requestFocus(direction);
        }
    }

    private void tap(int x, int y) {
        // A tap is a single step of 50 ms: down and up at the same point.
        touch(x, y, x, y, 1, 50);
    }

    /** A touch in the top window at x1,y1 that moves to x2,y2 in steps of stepMs each (a swipe: a fling). */
    private void touch(int x1, int y1, int x2, int y2, int steps, int stepMs) {
        List<View> roots = windows();
        // Searches from the top window down, so a dialog covering the point gets the touch rather
        // than the activity beneath.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            Rect frame = frame(root);
            if (frame.contains(x1, y1)) {
                long now = SystemClock.uptimeMillis();
                // Event coordinates are made relative to the window's frame.
                root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                        x1 - frame.left, y1 - frame.top, 0));
                for (int step = 1; step <= steps; step++) {
                    // Linear steps: with steps = 5 from x 100 to 600, step 1 is at 200 and step 5,
                    // the ACTION_UP, at 600, each less frame.left.
                    float wx = x1 + (x2 - x1) * step / (float) steps - frame.left;
                    float wy = y1 + (y2 - y1) * step / (float) steps - frame.top;
                    // Event times rise by stepMs per step, so the last event, ACTION_UP, comes
                    // steps × stepMs after the down.
                    root.dispatchTouchEvent(MotionEvent.obtain(now, now + (long) step * stepMs,
                            step < steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, wx, wy, 0));
                }
                // Only the first window containing the start point gets the gesture; a point in no
                // window is dropped silently.
                return;
            }
        }
    }

    private void channel(String[] words) {
        String suffix;
        Intent intent = new Intent();
        // next and prev map to the NEXT and PRE actions. id, num and name put their value in the
        // matching channel_ extra, e.g. "channel num 13" sends CHANGE_CHANNEL_BY_NUM with
        // channel_num 13.
        switch (words[1]) {
            case "next":
                suffix = "CHANGE_CHANNEL_NEXT";
                break;
            case "prev":
                suffix = "CHANGE_CHANNEL_PRE";
                break;
            case "id":
            case "num":
            case "name":
                suffix = "CHANGE_CHANNEL_BY_" + words[1].toUpperCase(Locale.US);
                intent.putExtra("channel_" + words[1], words[2]);
                break;
            default:
                throw new IllegalArgumentException("channel next|prev|id|num|name");
        }
        intent.setAction("com.ralredor.fasttv.action." + suffix);
        // A fresh LiveService is built, created and given the intent for every channel command.
        Robolectric.buildService(LiveService.class, intent).create().startCommand(0, 1);
    }

    /** The windows on the screen, bottom first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            // Reads WindowManagerGlobal's private mViews list by reflection: the root view of
            // every window added, in the order added.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> result = new ArrayList<>();
            // Iterates a copy of the framework's list; hidden windows and windows not yet laid out
            // (width 0) are left out.
            for (View view : new ArrayList<>((List<View>) views.get(instance))) {
                if (view.getVisibility() == View.VISIBLE && view.getWidth() > 0) {
                    result.add(view);
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            // Inside perform this surfaces as a failed command; from show it ends run.
            throw new IllegalStateException(e);
        }
    }

    /** The top window that takes keys. */
    private View focusedWindow() {
        List<View> roots = windows();
        // A window without WindowManager layout params, or one without FLAG_NOT_FOCUSABLE, takes
        // keys; a not-focusable window on top is passed over.
        for (int i = roots.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams params = roots.get(i).getLayoutParams();
            if (!(params instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return roots.get(i);
            }
        }
        // When no window qualifies, the activity's decor view gets the key.
        return activity.getWindow().getDecorView();
    }

    /** Where the window lies on the screen. */
    private Rect frame(View root) {
        View screen = activity.getWindow().getDecorView();
        // The display rect is the activity's decor view size, which fills the screen.
        Rect display = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        Rect frame = new Rect();
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (root == screen || !(params instanceof WindowManager.LayoutParams)) {
            frame.set(0, 0, root.getWidth(), root.getHeight());
        } else {
            WindowManager.LayoutParams wp = (WindowManager.LayoutParams) params;
            // Other windows are placed by their gravity and x/y offsets, with NO_GRAVITY counted
            // as centred. For example, a centred 400x300 dialog on 1280x720 gets left 440 and top
            // 210.
            Gravity.apply(wp.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : wp.gravity,
                    root.getWidth(), root.getHeight(), display, wp.x, wp.y, frame);
        }
        return frame;
    }

    private void show(String command) throws Exception {
        StringBuilder out = new StringBuilder();
        // Printed as "channel: number name (id)", or "none" when no channel is current.
        PlayState.Program channel = ChannelManager.getInstance().currentChannel;
        out.append("channel: ").append(channel == null ? "none"
                : channel.number + " " + channel.getName() + " (" + channel.getId() + ")").append('\n');
        // Newest player first; only the latest one that has not ended and has a source is printed.
        for (int i = players.size() - 1; i >= 0; i--) {
            ShadowMediaPlayer player = players.get(i);
            if (player.getState() != ShadowMediaPlayer.State.END && player.getDataSource() != null) {
                out.append("player: ").append(player.getState()).append(' ')
                        .append(sourceText(player.getDataSource())).append('\n');
                break;
            }
        }
        List<View> roots = windows();
        View screen = activity.getWindow().getDecorView();
        // At least 1x1, because createBitmap rejects a zero size, as the decor view has before it
        // is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Black background, then each window drawn bottom first at its frame, so dialogs paint
        // over the activity as on screen.
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            out.append("window: ").append(windowName(root)).append('\n');
            describe(root, 1, false, out);
            Rect frame = frame(root);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Only a toast newer than the last show is printed. A toast with a view is read by joining
        // the texts under it.
        if (toasts.size() > toastCount) {
            Toast toast = toasts.get(toasts.size() - 1);
            // Without a view, the text comes from ShadowToast's latest toast.
            String text = toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
            out.append("toast: ").append(text).append('\n');
            toastCount = toasts.size();
        }
        // Drains every activity start since the last show, such as those a channel command leads
        // to.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            out.append("started: ").append(started).append('\n');
        }
        // Names like 003-tap_100_300.png: a three-digit count, then the command with each run of
        // other characters turned into _.
        File file = new File(shots, String.format(Locale.US, "%03d-%s.png", shotCount++,
                command.replaceAll("[^A-Za-z0-9_]+", "_")));
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.append("png: ").append(file.getPath()).append('\n');
        System.out.print(out);
        System.out.flush();
    }

    private String windowName(View root) {
        // Named after the activity, else after the DialogFragment whose dialog owns the window,
        // else after the window title or the view's class.
        if (root == activity.getWindow().getDecorView()) {
            return activity.getClass().getSimpleName();
        }
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() == root) {
                    return fragment.getClass().getSimpleName();
                }
            }
        }
        ViewGroup.LayoutParams params = root.getLayoutParams();
        return params instanceof WindowManager.LayoutParams
                ? String.valueOf(((WindowManager.LayoutParams) params).getTitle()) : root.getClass().getSimpleName();
    }

    /**
     * The visible views that have an id or a text, indented by depth; * marks the focused view (or the views
     * shown for a focused view that has neither, such as a list row).
     */
    private void describe(View view, int depth, boolean focused, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The focus mark passes down only until a printed view takes it, so the first printed view
        // under a focused row gets the *, and its siblings do not.
        focused |= view.findFocus() == view;
        // idName may still return null for a framework id, and such a view counts as having no id.
        String id = view.getId() != View.NO_ID ? idName(view) : null;
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        int childDepth = depth;
        // Views with neither an id nor text are not printed and add no indent, so their children
        // appear at the same depth.
        if (id != null || !text.isEmpty()) {
            out.append("  ".repeat(depth)).append(focused ? "* " : "")
                    .append(id != null ? id : view.getClass().getSimpleName())
                    .append(text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\"").append('\n');
            childDepth++;
            // Once printed, this view has used the mark, so its children are not starred again.
            focused = false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), childDepth, focused, out);
            }
        }
    }

    /** The app's name of the view's id; null for a framework id. */
    private static String idName(View view) {
        try {
            String name = view.getResources().getResourceName(view.getId());
            // Framework ids give null and are not printed. App ids keep only the part after '/',
            // e.g. "pkg:id/channel_number" becomes channel_number.
            return name.startsWith("android:") ? null : name.substring(name.indexOf('/') + 1);
        } catch (RuntimeException e) {
            // An id with no resource name, such as one from View.generateViewId, prints as # plus
            // its hex value.
            return "#" + Integer.toHexString(view.getId());
        }
    }

    private static String texts(View view) {
        // A TextView gives its own text, a group joins its descendants' non-empty texts with
        // single spaces, and any other view gives an empty string.
        if (view instanceof TextView) {
            return String.valueOf(((TextView) view).getText());
        }
        StringBuilder result = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    result.append(result.length() == 0 ? "" : " ").append(text);
                }
            }
        }
        return result.toString();
    }
}
