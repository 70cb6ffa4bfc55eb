/*
 * Runs a full-screen live TV player that takes channel changes from broadcasts, remote keys, touch
 * and the launch intent, and passes them to the ChannelManager singleton, which reports playback
 * events back through ChannelUpdater.Listener and ChannelManager.PlaybackListener. Callbacks that
 * may arrive off the UI thread post numbered messages to MainHandler, which makes every view
 * change on the main looper. onCreate registers receivers, starts channel loading, update checks
 * and analytics, and gives ChannelManager its listener and player container. The views, handler,
 * key controller and gesture detector exist only after initPlayer runs, so handler-based callbacks
 * before that are dropped. Showing the channel menu, settings or exit dialog hides the other two
 * and reuses any fragment already under the same tag.
 */
package com.ralredor.fasttv.main;

import app.core.AppUtil;
import app.core.Analytics;
import app.core.ApiEndpoints;
import app.core.HolderWrapper;
import app.core.ChannelLoader;
import app.core.ChannelManager;
import app.core.ChannelUpdateThread;
import app.core.ChannelUpdater;
import app.core.CheckUpdateTask;
import app.core.DeviceParams;
import app.core.DisplayScaler;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.LiveGestureListener;
import app.core.LoginPresenter;
import app.core.PlaybackWrapper;
import app.core.PlayState;
import app.core.PluginBridge;
import app.core.PluginUpdateCallback;
import app.core.PreferenceHolder;
import app.core.ProviderHolder;
import app.core.RegionUtils;
import app.core.RequestTask;
import app.core.ServiceHolder;
import app.core.SessionHolder;
import app.core.StatusTimerTask;
import app.core.StreamHandler;
import app.core.ToastUtil;
import app.core.TypeUtils;
import app.core.UpdateConfig;
import app.core.UpdateManager;
import app.core.UpdateParser;
import app.core.RequestCallback;
import app.core.UrlProvider;
import app.core.UserInfoCallback;
import app.core.ApkUpdateDialog;
import app.core.ChannelMenuDialog;
import app.core.ExitDialog;
import app.core.SettingsDialog;
import app.core.UpdateInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ralredor.fasttv.R;
import com.ralredor.fasttv.entity.RegionEntity;
import com.ralredor.fasttv.login.LoginView;
import com.ralredor.fasttv.ui.PlayBillView;
import com.ralredor.fasttv.ui.PlayLoadingView;
import com.ralredor.fasttv.ui.StreamInvalidView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements ChannelUpdater.Listener, ChannelManager.PlaybackListener {

    /**
     * These views stay null until initPlayer calls bindViews on the UI thread, and MainHandler
     * reads them without null checks.
     */
    public ImageView posterView;
    public PlayLoadingView loadingView;
    public PlayBillView playBillView;
    public StreamInvalidView streamInvalidView;
    public TextView channelNumberView;
    public LoginView loginView;

    /**
     * Created in initPlayer; every method that posts to it checks for null first, so messages sent
     * before initPlayer are dropped.
     */
    public MainHandler handler;
    /**
     * Holds the typed channel digits, the pending switch task and its timer; while it is null,
     * onKeyUp passes every key to the superclass.
     */
    public ServiceHolder keyController;
    public GestureDetector gestureDetector;
    /**
     * channelReceiver is registered with LocalBroadcastManager and ipInfoReceiver with the system,
     * so onDestroy must unregister each through the same mechanism.
     */
    public ChannelActionReceiver channelReceiver;
    public IpInfoReceiver ipInfoReceiver;

    /**
     * Makes the first onResume after creation skip ChannelManager.resume; initPlayer does the
     * first start itself.
     */
    public boolean firstResume = true;

    /**
     * Static and registered with the system; when IP info has synced, the channel groups are
     * rebuilt. A null context or intent, or a blank action, is ignored.
     */
    public static class IpInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();

            if (PluginBridge.isBlank(action)) {
                return;
            }

            if ("com.ralredor.action.IP_INFO_SYNCED".equals(action)) {
                ChannelManager.getInstance().refreshGroups();
            }
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posted the
     * message. The activity is held weakly, so delayed messages, up to five minutes for message 3,
     * do not keep a destroyed activity alive.
     */
    public static class MainHandler extends Handler {
        public final WeakReference<LiveActivity> activityRef;

        public MainHandler(LiveActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any Throwable is swallowed, including the NullPointerException raised when the weak
            // reference has been cleared, so a late message never crashes the main thread.
            try {
                LiveActivity activity = activityRef.get();

                switch (msg.what) {
                    // Posted 3000 ms after onPrevious.
                    case 1:
                        activity.getWindow().setBackgroundDrawableResource(R.color.main_bg);
                        break;
                    // Posted 3000 ms after onNext.
                    case 2:
                        ToastUtil.show(activity, R.string.not_found_next_channel);
                        break;
                    // Posted 300000 ms (five minutes) after onNext; a LOGIN_SUCCESS broadcast
                    // removes it, and checkNetworkState may post 21.
                    case 3:
                        LiveActivity.checkNetworkState(activity);
                        break;
                    // Messages 4 and 5 show and hide the loading view; onPrepared and onRelease
                    // remove any pending 4 before posting 5.
                    case 4:
                        activity.loadingView.show();
                        break;
                    case 5:
                        activity.loadingView.hide();
                        break;
                    // arg1 and arg2 carry the poster size in 1920x1080 units and obj carries the
                    // image URL, as packed by onChannelChanged.
                    case 6:
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        layoutParams.gravity = Gravity.BOTTOM;
                        // Sizes are given for a 1920x1080 layout and scaled to the screen
                        layoutParams.width = (int) (DisplayScaler.screenWidth / 1920.0f * msg.arg1);
                        layoutParams.height = (int) (DisplayScaler.screenHeight / 1080.0f * msg.arg2);
                        activity.posterView.setLayoutParams(layoutParams);
                        activity.posterView.setVisibility(View.VISIBLE);
                        String posterUrl = (String) msg.obj;

                        // Layout and visibility are already applied; only the Glide load is
                        // skipped, because Glide rejects a load started for a destroyed activity.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        Glide.with((Activity) activity).load(posterUrl).into(activity.posterView);
                        break;
                    case 7:
                        activity.posterView.setImageDrawable(null);
                        activity.posterView.setVisibility(View.GONE);
                        break;
                    // showPlayBill posts 8 and schedules 9 three seconds later; the dialogs and
                    // onBackPressed post 9 right away.
                    case 8:
                        activity.playBillView.refresh();
                        break;
                    case 9:
                        activity.playBillView.setVisibility(View.GONE);
                        break;
                    // 16 comes from onError and 17 from hideStreamInvalidView.
                    case 16:
                        activity.streamInvalidView.refresh();
                        break;
                    case 17:
                        activity.streamInvalidView.setVisibility(View.GONE);
                        break;
                    // arg1 is the channel number typed so far, as accumulated in onKeyUp.
                    case 18:
                        activity.channelNumberView.setText(String.valueOf(msg.arg1));
                        activity.channelNumberView.setVisibility(View.VISIBLE);
                        break;
                    case 19:
                        activity.channelNumberView.setVisibility(View.GONE);
                        break;
                    case 20:
                        ToastUtil.show(activity, R.string.network_invalid);
                        break;
                    // Clears every overlay and dialog and stops audio before showing the login QR
                    // code, so nothing plays or covers the login view.
                    case 21:
                        activity.hideChannelMenu();
                        activity.hideSettingsDialog();
                        activity.hideExitDialog();
                        activity.posterView.setImageDrawable(null);
                        activity.posterView.setVisibility(View.GONE);
                        activity.loadingView.hide();
                        activity.streamInvalidView.setVisibility(View.GONE);
                        ChannelManager.getInstance().stopVoice();
                        activity.loginView.showQrCode();
                        break;
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Posts message 21 (login QR screen) only when Analytics.instance.isEnabled() is false and the
     * login view is not already visible, so a visible login screen is not reset.
     */
    public static void checkNetworkState(LiveActivity activity) {
        if (!Analytics.instance.isEnabled() && !activity.isLoginShowing()) {
            Handler handler = activity.handler;
            if (handler != null) {
                handler.sendEmptyMessage(21);
            }
        }
    }

    /**
     * Runs from initPlayer on the UI thread, after onCreate has set player_layout, and every id
     * must exist in that layout or the field stays null.
     */
    public static void bindViews(LiveActivity activity) {
        activity.posterView = activity.findViewById(R.id.ad_poster_view);
        activity.loadingView = activity.findViewById(R.id.ad_loadview);
        activity.playBillView = activity.findViewById(R.id.playbill_view);
        activity.streamInvalidView = activity.findViewById(R.id.stream_invalid_view);
        activity.channelNumberView = activity.findViewById(R.id.channel_number);
        activity.loginView = activity.findViewById(R.id.login_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Channel-change actions and login success arrive through LocalBroadcastManager, so only
        // senders in this process reach them. IP sync uses a system registration.
        this.channelReceiver = new ChannelActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralredor.fasttv.action.CHANGE_CHANNEL_PRE");
        filter.addAction("com.ralredor.fasttv.action.CHANGE_CHANNEL_NEXT");
        filter.addAction("com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_ID");
        filter.addAction("com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NUM");
        filter.addAction("com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NAME");
        filter.addAction("com.ralredor.local.action.LOGIN_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.channelReceiver, filter);
        this.ipInfoReceiver = new IpInfoReceiver();
        IntentFilter ipInfoFilter = new IntentFilter();
        ipInfoFilter.addAction("com.ralredor.action.IP_INFO_SYNCED");
        registerReceiver(this.ipInfoReceiver, ipInfoFilter);
        setContentView(R.layout.player_layout);

        // ChannelUpdater is built on this activity as its listener; the loader, both update
        // callbacks and ChannelUpdateThread all share that instance.
        ChannelUpdater channelUpdater = new ChannelUpdater(this);
        new ChannelLoader(channelUpdater).start();

        // Check for an APK update
        Context context = channelUpdater.context;
        // The APK update check runs as a CheckUpdateTask with the built UpdateConfig as its only
        // parameter, and its result goes back through RequestCallback and HolderWrapper to
        // channelUpdater.
        HolderWrapper apkUpdateCallback = new HolderWrapper(channelUpdater);
        UpdateConfig.Builder builder = new UpdateConfig.Builder(context);
        builder.url = UrlProvider.instance.getUrl(ApiEndpoints.API_APK_UPDATE);
        builder.params = AppUtil.buildParams(context);
        builder.parser = new UpdateParser();
        UpdateConfig updateConfig = new UpdateConfig(builder);
        UpdateManager updateManager = new UpdateManager(context);
        updateManager.callback = new RequestCallback(apkUpdateCallback, context);
        updateManager.config = updateConfig;
        new CheckUpdateTask(updateManager.new CallbackProxy()).execute(new UpdateConfig[]{updateManager.config});

        // Check for a plugin update, off the main thread
        String pluginUrl = UrlProvider.instance.getUrl(ApiEndpoints.API_PLUGIN_UPDATE);
        // nullToEmpty puts empty strings rather than null values into the request parameters when
        // an id is unset.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", AppUtil.nullToEmpty(PluginBridge.appId));
        params.put("marketChannelName", AppUtil.nullToEmpty(PluginBridge.marketChannelName));
        params.put("uuid", AppUtil.nullToEmpty(DeviceParams.getUuid(context)));
        PluginUpdateCallback pluginUpdateCallback = new PluginUpdateCallback(channelUpdater);
        // On the main thread the plugin request is run on a new thread; otherwise
        // PluginBridge.initAll is called directly on the current thread.
        if (AppUtil.isMainThread()) {
            new Thread(new RequestTask(context, pluginUrl, params, pluginUpdateCallback)).start();
        } else {
            PluginBridge.initAll(context, pluginUrl, params, pluginUpdateCallback);
        }
        new ChannelUpdateThread(channelUpdater).start();

        Analytics analytics = Analytics.instance;
        String appId = PluginBridge.appId;
        // Analytics keeps the application context, which outlives this activity; register is
        // called, with a null callback, only when analytics is enabled.
        analytics.context = context.getApplicationContext();
        SessionHolder sessionHolder = SessionHolder.getInstance();
        sessionHolder.context = context;
        sessionHolder.prefs = new PreferenceHolder(context);
        sessionHolder.appId = appId;
        if (analytics.isEnabled()) {
            analytics.register((UserInfoCallback) null);
        }

        // The listener and container must be set before initPlayer runs, because initPlayer builds
        // PlaybackWrapper from chManager.container.
        ChannelManager chManager = ChannelManager.getInstance();
        ViewGroup container = findViewById(R.id.player_container);
        chManager.listener = this;
        chManager.container = container;
    }

    /**
     * Receivers are unregistered and their fields nulled, so a repeated call skips them. Plugin
     * shutdown and session release are repeated in finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (channelReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(channelReceiver);
            channelReceiver = null;
        }

        IpInfoReceiver receiver = ipInfoReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            ipInfoReceiver = null;
        }

        PluginBridge.shutDown();
        SessionHolder.getInstance().release();
    }

    /**
     * The process is killed right after finishing, so plugin shutdown, session release and the
     * MobclickAgent flush must all run first.
     */
    @Override
    public void finish() {
        super.finish();
        PluginBridge.shutDown();
        SessionHolder.getInstance().release();
        MobclickAgent.onKillProcess(LiveApplication.appContext);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Inner class so it can reach the activity's handler. A missing extra gives null for id and
     * name and -1 for number, passed to ChannelManager as is. Any Throwable from a switch is
     * swallowed.
     */
    public class ChannelActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();

            if (PluginBridge.isBlank(action)) {
                return;
            }

            try {
                switch (action) {
                    case "com.ralredor.fasttv.action.CHANGE_CHANNEL_PRE":
                        ChannelManager.getInstance().playPrevious();
                        break;
                    case "com.ralredor.fasttv.action.CHANGE_CHANNEL_NEXT":
                        ChannelManager.getInstance().playNext();
                        break;
                    case "com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_ID":
                        String channelId = intent.getStringExtra("channel_id");
                        ChannelManager.getInstance().switchChannelById(channelId);
                        break;
                    case "com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NUM":
                        int channelNumber = intent.getIntExtra("channel_num", -1);
                        ChannelManager.getInstance().switchChannelByNumber(channelNumber);
                        break;
                    case "com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NAME":
                        String channelName = intent.getStringExtra("channel_name");
                        ChannelManager.getInstance().switchChannelByName(channelName);
                        break;
                    // Removes the pending message 3 that onNext scheduled, so the delayed check
                    // does not bring the login screen back after a successful login.
                    case "com.ralredor.local.action.LOGIN_SUCCESS":
                        if (handler != null) {
                            handler.removeMessages(3);
                        }
                        break;
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Handles only an ACTION_UP with repeat count 0. BACK always goes to the superclass, which
     * leads to onBackPressed and the exit dialog.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ServiceHolder controller = keyController;
        if (controller != null) {
            boolean handled = false;

            if (event != null && event.getAction() == KeyEvent.ACTION_UP
                    && event.getRepeatCount() == 0 && keyCode != KeyEvent.KEYCODE_BACK) {

                // While login is visible every key is consumed. Only DPAD_RIGHT reaches
                // handleLoginBack, and the toast shows for any other key or when handleLoginBack
                // returns false.
                if (controller.activity.isLoginShowing()) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                            || !controller.activity.handleLoginBack()) {
                        ToastUtil.show(controller.activity, R.string.login_fist);
                    }
                    handled = true;

                } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    controller.activity.showChannelMenu();
                    handled = true;

                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    controller.activity.showSettingsDialog();
                    handled = true;

                } else {
                    ChannelManager chManager = ChannelManager.getInstance();

                    // UP and CHANNEL_UP move to the next channel; DOWN and CHANNEL_DOWN move to
                    // the previous one.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {
                        chManager.playNext();
                        handled = true;

                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
                        chManager.playPrevious();
                        handled = true;

                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        // Digits build up a channel number that is switched to after a pause
                        int digit = keyCode - KeyEvent.KEYCODE_0;
                        // Digits build the number left to right, for example 1, 2, 3 gives 1, 12,
                        // 123. Past four digits it starts over: 1234 then 5 gives 12345, which
                        // exceeds 9999, so the number becomes 5.
                        controller.channelNumber = controller.channelNumber * 10 + digit;
                        if (controller.channelNumber > 9999) {
                            controller.channelNumber = digit;
                        }

                        // Posts message 18 so the typed number shows on screen at once.
                        LiveActivity activity = controller.activity;
                        int number = controller.channelNumber;
                        if (activity.handler != null) {
                            Message message = Message.obtain();
                            message.what = 18;
                            message.arg1 = number;
                            activity.handler.sendMessage(message);
                        }

                        // Each digit cancels the pending task and schedules a new one 3000 ms out,
                        // so StatusTimerTask runs only 3 seconds after the last digit.
                        TimerTask previousTask = controller.timerTask;
                        if (previousTask != null) {
                            previousTask.cancel();
                            controller.timerTask = null;
                        }

                        StatusTimerTask timerTask = new StatusTimerTask(controller, chManager);
                        controller.timerTask = timerTask;
                        controller.timer.schedule(timerTask, 3000L);
                        handled = true;
                    }
                }
            }

            // Keys left unhandled, and all keys before initPlayer creates keyController, fall
            // through to the superclass.
            if (handled) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    public boolean isLoginShowing() {
        // False before bindViews, while loginView is still null.
        return loginView != null && loginView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onResume() {
        super.onResume();

        List<PlayState.ChannelGroup> groups = ChannelManager.channelGroups;

        // Resumes only after the first resume and only when ChannelManager already holds at least
        // one channel group.
        if (groups != null && !groups.isEmpty() && !firstResume) {
            ChannelManager.getInstance().resume();
        }
        firstResume = false;
    }

    /**
     * Returns true only when login is visible and its loading layout is showing; then the login
     * polls are cancelled. Otherwise false, and onKeyUp shows the login toast.
     */
    public boolean handleLoginBack() {
        boolean handled = isLoginShowing();

        if (handled) {
            LoginView view = loginView;

            boolean hadLoading;
            // The cancel passes the QR loader's own listener and hook, and runs only while the
            // loading layout is visible.
            if (view.loadingLayout.getVisibility() == View.VISIBLE) {
                LoginPresenter loader = view.qrLoader;
                Analytics.instance.cancel(loader.listener, loader.hook);
                hadLoading = true;
            } else {
                hadLoading = false;
            }
            if (hadLoading) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hides the play bill and the other two dialogs, then reuses any fragment already tagged
     * ChannelMenuDialog so repeated ENTER presses do not add a second one. The tag must match
     * hideChannelMenu.
     */
    public void showChannelMenu() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(9);
        }

        hideSettingsDialog();
        hideExitDialog();

        FragmentManager manager = getFragmentHost();
        Fragment existingFragment = manager.findFragmentByTag("ChannelMenuDialog");
        ChannelMenuDialog dialog;
        if (existingFragment instanceof ChannelMenuDialog) {
            dialog = (ChannelMenuDialog) existingFragment;
        } else {
            dialog = new ChannelMenuDialog();
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.live_dialog_style);
        }
        dialog.show(manager, "ChannelMenuDialog");
    }

    /**
     * Same pattern as showChannelMenu with tag SetDialog, which must match hideSettingsDialog.
     */
    public void showSettingsDialog() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(9);
        }
        hideChannelMenu();
        hideExitDialog();
        FragmentManager manager = getFragmentHost();
        Fragment existingFragment = manager.findFragmentByTag("SetDialog");
        SettingsDialog dialog;
        if (existingFragment instanceof SettingsDialog) {
            dialog = (SettingsDialog) existingFragment;
        } else {
            dialog = new SettingsDialog();
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.live_dialog_style);
        }
        dialog.show(manager, "SetDialog");
    }

    /**
     * Does nothing when no ExitDialog fragment is attached.
     */
    public final void hideExitDialog() {
        Fragment existingFragment = this.getFragmentHost().findFragmentByTag("ExitDialog");
        if (existingFragment instanceof ExitDialog) {
            ((ExitDialog) existingFragment).hide();
        }
    }

    /**
     * The superclass is not called, so BACK never finishes the activity directly; the exit dialog
     * is shown instead.
     */
    @Override
    public void onBackPressed() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(9);
        }
        hideChannelMenu();
        hideSettingsDialog();
        FragmentManager manager = this.getFragmentHost();
        Fragment existingFragment = manager.findFragmentByTag("ExitDialog");
        ExitDialog dialog;
        if (existingFragment instanceof ExitDialog) {
            dialog = (ExitDialog) existingFragment;
        } else {
            dialog = new ExitDialog();
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.live_dialog_style);
        }
        dialog.show(manager, "ExitDialog");
    }

    /**
     * Reads the areas JSON from the classpath resource /assets/areas into RegionUtils, then stores
     * the source groups and rebuilds the channel groups. A missing resource or a read failure
     * leaves areasJson empty and the region lists unchanged.
     */
    @Override
    public void loadAreas(List<PlayState.ChannelGroup> source) {
        ChannelManager chManager = ChannelManager.getInstance();

        String areasJson = "";
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        try {
            inputStream = PluginBridge.class.getResourceAsStream("/assets/areas");
            output = new ByteArrayOutputStream();
            if (inputStream != null) {
                byte[] buffer = new byte[4 * 1024];
                boolean eof = false;
                // read returns at most 4096 bytes per call and -1 at end, for example reads of
                // 4096, 4096 and 1808 bytes, then -1, for a 10000-byte resource.
                while (!eof) {
                    int len = inputStream.read(buffer);
                    if (len == -1) {
                        eof = true;
                    } else {
                        output.write(buffer, 0, len);
                    }
                }
                // Decoded with the platform default charset, and assigned only after a full read,
                // so a failure midway keeps the empty string.
                areasJson = output.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not reading failed; inputStream may be null here.
            PluginBridge.closeQuietly(inputStream);
            PluginBridge.closeQuietly(output);
        }

        if (!PluginBridge.isBlank(areasJson)) {
            RegionUtils.regions = TypeUtils.parseList(areasJson, RegionEntity.class);

            // areaNames is rebuilt in the same order as regions, so index i in one matches index i
            // in the other.
            RegionUtils.areaNames = new ArrayList<>(RegionUtils.regions.size());
            for (int i = 0; i < RegionUtils.regions.size(); i++) {
                RegionEntity regionEntity = RegionUtils.regions.get(i);
                RegionUtils.areaNames.add(regionEntity.getAreaShort());
            }
        }

        // refreshGroups works from these source groups; IpInfoReceiver calls it again when IP info
        // syncs.
        ChannelManager.sourceGroups = source;
        chManager.refreshGroups();
    }

    @Override
    public void showApkUpdateDialog(final File file, final UpdateInfo info) {
        if (file == null || !file.exists() || info == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String filePath = file.getAbsolutePath();
                String version = info.versionName;
                String features = info.featureContent;
                boolean forceUpdate = info.forceUpdate;

                ApkUpdateDialog dialog = new ApkUpdateDialog();
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.live_dialog_style);

                Bundle args = new Bundle();
                args.putString("file_path", filePath);
                args.putString("version_name", version);
                args.putString("feature_content", features);
                args.putBoolean("is_force_update", forceUpdate);
                dialog.setArguments(args);

                dialog.show(LiveActivity.this.getFragmentHost(), "ApkUpdateDialog");
            }
        });
    }

    public void hideChannelMenu() {
        Fragment existingFragment = this.getFragmentHost().findFragmentByTag("ChannelMenuDialog");
        if (existingFragment instanceof ChannelMenuDialog) {
            ((ChannelMenuDialog) existingFragment).hide();
        }
    }

    public void hideSettingsDialog() {
        Fragment existingFragment = this.getFragmentHost().findFragmentByTag("SetDialog");
        if (existingFragment instanceof SettingsDialog) {
            ((SettingsDialog) existingFragment).hide();
        }
    }

    @Override
    public void onChannelChanged(String posterUrl, int width, int height) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 6;
            message.arg1 = width;
            message.arg2 = height;
            message.obj = posterUrl;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onPrepared() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(4);
            this.handler.sendEmptyMessage(5);
            this.handler.sendEmptyMessageDelayed(4, 2000L);
        }
    }

    @Override
    public void showToastMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(LiveActivity.this, R.string.max_channel_msg);
            }
        });
    }

    @Override
    public void hidePoster() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(7);
        }
    }

    @Override
    public void initPlayer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindViews(LiveActivity.this);

                LiveActivity activity = LiveActivity.this;
                activity.handler = new MainHandler(activity);
                activity.keyController = new ServiceHolder(activity);
                activity.gestureDetector = new GestureDetector(activity, new LiveGestureListener(activity));

                try {

                    ChannelManager chManager = ChannelManager.getInstance();
                    if (chManager != null) {

                        // Uses the application context and the container set in onCreate.
                        // Listeners are attached before any switch or resume so the first playback
                        // events reach ChannelManager.
                        chManager.playback = new PlaybackWrapper(
                                LiveApplication.appContext,
                                chManager.container
                        );

                        chManager.playback.playListener = new ProviderHolder(chManager);
                        chManager.playback.streamListener = new StreamHandler(chManager);

                        boolean handled = false;
                        Intent intent = activity.getIntent();

                        if (intent != null) {
                            String action = intent.getAction();

                            // A launch intent with a CHANGE_CHANNEL action picks the starting
                            // channel. PRE and NEXT actions also contain CHANGE_CHANNEL but match
                            // no case, so they, like a failed switch, lead to resume.
                            if (!PluginBridge.isBlank(action) && action.contains("CHANGE_CHANNEL")) {

                                switch (action) {
                                    case "com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_ID": {
                                        String channelId = intent.getStringExtra("channel_id");
                                        handled = chManager.switchChannelById(channelId);
                                        break;
                                    }
                                    case "com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NUM": {
                                        int channelNum = intent.getIntExtra("channel_num", -1);
                                        handled = chManager.switchChannelByNumber(channelNum);
                                        break;
                                    }
                                    case "com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NAME": {
                                        String channelName = intent.getStringExtra("channel_name");
                                        handled = chManager.switchChannelByName(channelName);
                                        break;
                                    }
                                }

                            }
                        }

                        if (!handled) {
                            chManager.resume();
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public void showPlayBill() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(8);
            this.handler.removeMessages(9);
            this.handler.sendEmptyMessageDelayed(9, 3000L);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GestureDetector detector = gestureDetector;
        if (detector != null) {
            if (detector.onTouchEvent(event)) {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onNext() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(2, 3000L);
            this.handler.sendEmptyMessageDelayed(3, 300000L);
        }
    }

    @Override
    public void onPrevious() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 3000L);
        }
    }

    @Override
    public void hideStreamInvalidView() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(17);
        }
    }

    @Override
    public void onError() {
        ChannelManager.getInstance().stopVoice();
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(16);
        }
    }

    @Override
    public void onRelease() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(4);
            this.handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ChannelManager.getInstance().stopVoice();
    }

}
