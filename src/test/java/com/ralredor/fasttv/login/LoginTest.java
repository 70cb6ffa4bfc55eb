/*
 * Exercises the login gate on LiveActivity against the local API server. After the free period of
 * playback the login view appears, a QR ticket is fetched and shown, and scanning it (a plain GET
 * of the QR URL) logs in, fetches user info and resumes playback. Time moves only through idleFor
 * on the main looper, so 299 seconds and then 1 more pins the gate at exactly 300 seconds. Tests
 * set LoginHandler.pollingTime or ticketLifetimeMs to 0 for the timeout and invalid-ticket cases,
 * and tearDown restores both after waiting out any login still fetching user info.
 */
package com.ralredor.fasttv.login;

import static com.ralredor.fasttv.TestSupport.await;
import static com.ralredor.fasttv.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ralredor.fasttv.R;
import com.ralredor.fasttv.TestSupport;
import com.ralredor.fasttv.main.LiveActivity;
import com.ralredor.fasttv.stub.ApiServer;
import com.ralredor.fasttv.stub.LoginHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import app.core.Analytics;
import app.core.ChannelManager;
import app.core.LoginPresenter;
import app.core.SessionHolder;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static {
        ApiServer.start();
    }

    LiveActivity activity;

    @Before
    public void reset() {
        TestSupport.reset();
        // Every media source reports a duration of 3600000 ms (one hour) and prepares with no
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // A login's user-info fetch still running would broadcast LOGIN_SUCCESS (to every activity:
        // one LocalBroadcastManager per JVM) into the next test and cancel its gate: wait it out.
        if (SessionHolder.getInstance().prefs != null && Analytics.instance.isEnabled()) {
            await(() -> !Analytics.instance.isEnabled() || !account().getString("nickname", "").isEmpty());
            idle(2);
        }
        if (activity != null && activity.loginView != null) {
            LoginPresenter presenter = activity.loginView.qrLoader;
            // Cancels the presenter's listener and hook on Analytics so they cannot fire into the
            // next test.
            Analytics.instance.cancel(presenter.listener, presenter.hook);
        }
        // Null prefs means no session, which is what the guard at the start of tearDown checks.
        SessionHolder.getInstance().prefs = null;
        // Restores the server defaults that the timeout and invalid-ticket tests change.
        LoginHandler.pollingTime = 1;
        LoginHandler.ticketLifetimeMs = 5 * 60 * 1000L;
    }

    /** The app started and playing; the free period then runs out. */
    LoginView playUntilGate() throws Exception {
        activity = start();
        await(() -> ChannelManager.getInstance().playing);
        // At 299 seconds the gate is still hidden, and one more second shows it, so the free
        // period is exactly 300 seconds.
        idle(299);
        assertEquals(View.GONE, activity.loginView.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, activity.loginView.getVisibility());
        return activity.loginView;
    }

    /** The ticket came and its code is shown. */
    LoginPresenter codeShown(LoginView view) throws Exception {
        // Advances one second so the ticket request goes out.
        idle(1);
        LoginPresenter presenter = view.qrLoader;
        await(() -> presenter.qrBitmap != null && view.qrImageView.getVisibility() == View.VISIBLE);
        return presenter;
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The phone scans the code: the stand-in confirms the ticket. */
    static void scan(String url) throws Exception {
        // Reading the whole response makes sure the server has handled the confirming request.
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }

    static SharedPreferences account() {
        return SessionHolder.getInstance().prefs.preferences;
    }

    @Test
    public void scanningTheCodeLogsInAndResumesPlayback() throws Exception {
        LoginView view = playUntilGate();
        // Showing the gate stops playback.
        assertFalse(ChannelManager.getInstance().playing);
        LoginPresenter presenter = codeShown(view);
        activity.onNext();
        scan(presenter.qrUrl);

        // Login is complete once the user-info fetch has stored a nickname.
        await(() -> !account().getString("nickname", "").isEmpty());
        assertTrue(Analytics.instance.isEnabled());
        assertTrue(account().getLong("equity_time", -1) > System.currentTimeMillis());
        assertFalse(activity.handler.hasMessages(3));
        // Two more seconds later the gate is hidden and playback starts again.
        idle(2);
        assertEquals(View.GONE, view.getVisibility());
        await(() -> ChannelManager.getInstance().playing);
    }

    @Test
    public void timeoutChecksAgainWhileShown() throws Exception {
        LoginHandler.pollingTime = 0;
        LoginView view = playUntilGate();
        LoginPresenter presenter = view.qrLoader;
        idle(1);
        // With pollingTime 0 the poll times out and the view retries once, showing its loading
        // layout; a scan after that still logs in.
        await(() -> presenter.qrUrl != null && view.retryCount == 1);
        assertEquals(View.VISIBLE, view.loadingLayout.getVisibility());
        scan(presenter.qrUrl);
        idle(3);
        await(Analytics.instance::isEnabled);
    }

    @Test
    public void invalidTicketShowsErrorTipWithoutRetry() throws Exception {
        LoginHandler.ticketLifetimeMs = 0;
        LoginView view = playUntilGate();
        LoginPresenter presenter = view.qrLoader;
        idle(1);
        // With a ticket lifetime of 0 the ticket is rejected: the code stays hidden and retryCount
        // stays 0, so there is no retry.
        await(() -> presenter.qrUrl != null && view.loadingLayout.getVisibility() == View.VISIBLE);
        idle(3);
        assertEquals(View.GONE, view.qrImageView.getVisibility());
        assertEquals(0, view.retryCount);
    }

    @Test
    public void userInfoIsRefreshedAtStart() throws Exception {
        LiveActivity first = playUntilGateAndLogIn();
        // With the first activity finished and the nickname removed, only the second activity's
        // start-up refresh can write the nickname back.
        first.finish();
        account().edit().remove("nickname").apply();

        activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        await(() -> !account().getString("nickname", "").isEmpty());
        assertTrue(Analytics.instance.isEnabled());
    }

    @Test
    public void errorCodeFromUserInfoLogsOut() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("account.prefs", 0);
        // A stored user whose authorization the server rejects; the user-info answer carries an
        // error code, and the app logs out and disables Analytics.
        prefs.edit().putString("user_id", "u1").putString("authorization", "expired").apply();

        activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        await(() -> !Analytics.instance.isEnabled());
    }

    LiveActivity playUntilGateAndLogIn() throws Exception {
        LoginPresenter presenter = codeShown(playUntilGate());
        scan(presenter.qrUrl);
        await(() -> !account().getString("nickname", "").isEmpty());
        return activity;
    }

    @Test
    public void gateStaysClosedForALoggedInUser() throws Exception {
        playUntilGateAndLogIn();
        idle(2);
        activity.onNext();
        // A further 300 seconds pass and the gate does not come back for a logged-in user.
        idle(300);
        assertEquals(View.GONE, activity.loginView.getVisibility());
    }

    @Test
    public void keysAskForLoginWhileShownButRightWithTheTipCancels() throws Exception {
        LoginHandler.pollingTime = 0;
        LoginView view = playUntilGate();
        idle(1);
        await(() -> view.qrLoader.qrUrl != null && view.retryCount == 1);
        // Pressing the center key while the gate is shown only shows the login prompt as a toast.
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(activity.getString(R.string.login_fist), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();

        // Pressing the right key while the retry tip is shown adds no toast and leaves the view
        // open.
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
