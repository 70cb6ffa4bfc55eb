/*
 * Static entry points that drive the host's video playback and receive playback events.
 * setPlayBack must run first with a PlaybackWrapper; most methods cast the shared sPlayBack to
 * that type to reach its player's videoView, its decode mode, or the ChannelManager behind its
 * play and stream listeners. Transport calls throw a NullPointerException when no playback is set
 * and print any other failure, while event callbacks do nothing when the relevant listener is
 * null. initSce separately fills the SceManager singleton with a device query string and binds its
 * service unless it already reports being started.
 */
package com.ralredor.fasttv.play;

import app.core.ChannelManager;
import app.core.PluginBridge;
import app.core.VideoPlayer;
import app.core.DeviceParams;
import app.core.UrlProvider;
import app.core.ApiEndpoints;
import app.core.SceManager;
import app.core.FeatureFlags;
import app.core.PlaybackCallback;
import app.core.AppUtil;
import app.core.LogUtil2;
import app.core.SceCallback;
import app.core.PlaybackWrapper;
import app.core.ProviderHolder;
import app.core.ErrorLogger;
import app.core.StreamHandler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lansario.scloud.SceServiceCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

@Keep
public class LiveHost {

    /**
     * Shared by every playback method below and set only through setPlayBack; each one casts it to
     * PlaybackWrapper, so any other PlaybackCallback fails with a ClassCastException.
     */
    public static PlaybackCallback sPlayBack;

    public static void setPlayBack(PlaybackCallback playBack) {
        sPlayBack = playBack;
    }

    public static void setVideoPath(String path, Map<String, String> headerMap) {
        PlaybackWrapper playBack = (PlaybackWrapper) sPlayBack;
        // throw null raises a NullPointerException before the try, so a call made before
        // setPlayBack is not swallowed by the catch.
        if (playBack == null) {
            throw null;
        }
        // Blank paths are ignored; otherwise the decode mode last chosen by useHardPlayer,
        // useSoftPlayer or setMediaCodec goes to the view with the headers.
        if (!PluginBridge.isBlank(path)) {
            try {
                VideoPlayer player = playBack.player;
                int decodeMode = playBack.decodeMode;
                player.videoView.setVideoPath(path, headerMap, decodeMode);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void pause() {
        PlaybackWrapper playBack = (PlaybackWrapper) sPlayBack;
        if (playBack == null) {
            throw null;
        }
        try {
            playBack.player.videoView.pause();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void start() {
        PlaybackWrapper playBack = (PlaybackWrapper) sPlayBack;
        if (playBack == null) {
            throw null;
        }
        try {
            playBack.player.videoView.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void stopPlayback() {
        PlaybackWrapper playBack = (PlaybackWrapper) sPlayBack;
        if (playBack == null) {
            throw null;
        }
        try {
            playBack.player.videoView.stopPlayback();
            // playing is cleared only after stopPlayback returns; if the view throws, the flag
            // keeps its old value.
            if (playBack.playListener != null) {
                ((ProviderHolder) playBack.playListener).manager.playing = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void seekTo(int msec) {
        PlaybackWrapper playBack = (PlaybackWrapper) sPlayBack;
        if (playBack == null) {
            throw null;
        }
        try {
            playBack.player.videoView.seekTo(msec);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * These three setters only change decodeMode, which takes effect on the next setVideoPath;
     * with no playback set they throw a NullPointerException.
     */
    public static void useHardPlayer() {
        ((PlaybackWrapper) sPlayBack).decodeMode = 0;
    }

    public static void useSoftPlayer() {
        ((PlaybackWrapper) sPlayBack).decodeMode = 1;
    }

    /**
     * 0 selects mode 2 and any other value selects mode 1, the same mode as useSoftPlayer; e.g. 1
     * or 5 both give 1.
     */
    public static void setMediaCodec(int isMediaCodec) {
        ((PlaybackWrapper) sPlayBack).decodeMode = isMediaCodec == 0 ? 2 : 1;
    }

    /**
     * Every play event sets playing and calls onRelease and hideStreamInvalidView; only while
     * firstPlay is true does it also call onNext, clear firstPlay so later plays skip that branch,
     * and show the play bill unless quiet mode is on.
     */
    public static void onPlay() {
        PlaybackWrapper.PlayListener listener = ((PlaybackWrapper) sPlayBack).playListener;
        if (listener != null) {
            ProviderHolder holder = (ProviderHolder) listener;
            ChannelManager manager = holder.manager;
            manager.playing = true;
            manager.listener.onRelease();
            holder.manager.listener.hideStreamInvalidView();
            if (manager.firstPlay) {
                manager.listener.onNext();
                holder.manager.firstPlay = false;
                if (!FeatureFlags.instance.isQuietMode()) {
                    holder.manager.listener.showPlayBill();
                }
            }
        }
    }

    /**
     * Buffer start and end map to onPrepared and onRelease on the same listener; a null listener
     * makes both do nothing.
     */
    public static void onBufferStart() {
        PlaybackWrapper.PlayListener listener = ((PlaybackWrapper) sPlayBack).playListener;
        if (listener != null) {
            ((ProviderHolder) listener).manager.listener.onPrepared();
        }
    }

    public static void onBufferEnd() {
        PlaybackWrapper.PlayListener listener = ((PlaybackWrapper) sPlayBack).playListener;
        if (listener != null) {
            ((ProviderHolder) listener).manager.listener.onRelease();
        }
    }

    public static void onPlayDefaultStreams(Map<String, String> streams) {
        if (sPlayBack == null) {
            throw null;
        }
    }

    /**
     * Handled exactly like onObtainStreamsFail and onStreamLimited, so the listener cannot tell
     * these three failures apart.
     */
    public static void onStreamInvalid() {
        PlaybackWrapper.StreamListener listener = ((PlaybackWrapper) sPlayBack).streamListener;
        if (listener != null) {
            StreamHandler handler = (StreamHandler) listener;
            handler.manager.listener.hidePoster();
            handler.manager.listener.onRelease();
            handler.manager.listener.onError();
        }
    }

    public static void onObtainStreamsFail() {
        PlaybackWrapper.StreamListener listener = ((PlaybackWrapper) sPlayBack).streamListener;
        if (listener != null) {
            StreamHandler handler = (StreamHandler) listener;
            handler.manager.listener.hidePoster();
            handler.manager.listener.onRelease();
            handler.manager.listener.onError();
        }
    }

    public static void onNegativeChangeStream(int keyCode) {
        if (sPlayBack == null) {
            throw null;
        }
    }

    public static void onStreamLimited() {
        PlaybackWrapper.StreamListener listener = ((PlaybackWrapper) sPlayBack).streamListener;
        if (listener != null) {
            StreamHandler handler = (StreamHandler) listener;
            handler.manager.listener.hidePoster();
            handler.manager.listener.onRelease();
            handler.manager.listener.onError();
        }
    }

    public static void onPlayTimeShiftFail() {
        if (sPlayBack == null) {
            throw null;
        }
    }

    /**
     * Advances through the stream listener's ChannelManager directly, unlike
     * LiveService.nextChannel, which sends a local broadcast.
     */
    public static void nextChannel() {
        PlaybackWrapper.StreamListener listener = ((PlaybackWrapper) sPlayBack).streamListener;
        if (listener != null) {
            ((StreamHandler) listener).manager.playNext();
        }
    }

    public static void initSce(Context context) {
        // Each call installs a new anonymous SceCallback with no overrides, replacing any earlier
        // host callback.
        SceManager.getInstance().hostCallback = new SceCallback() {};
        // This assignment copies PluginBridge.debugMode into SceManager.debuggable, and when it
        // is true it also sets the log level to 3.
        if (SceManager.debuggable = PluginBridge.debugMode) {
            LogUtil2.level = 3;
        }
        // Only the host part of the plugin-update URL is kept for the service.
        SceManager.host = Uri.parse(UrlProvider.instance.getUrl(ApiEndpoints.API_PLUGIN_UPDATE)).getHost();
        String appId = PluginBridge.appId;
        String uuid = DeviceParams.getUuid(context);
        String appChannel = PluginBridge.marketChannelName;
        String hwType = Uri.encode(AppUtil.getDeviceModel());
        // Brand and manufacturer fall back to "unknown" when empty, lose their spaces, are
        // upper-cased and URL-encoded; e.g. "My Brand" becomes "MYBRAND".
        String brand = Build.BRAND;
        boolean empty = TextUtils.isEmpty(brand);
        String params = "";
        String encodedBrand = Uri.encode((empty ? "unknown" : brand).replace(" ", "").toUpperCase());
        String manufacturer = Build.MANUFACTURER;
        String vendor = Uri.encode((!TextUtils.isEmpty(manufacturer) ? manufacturer : "unknown").replace(" ", "").toUpperCase());
        Object[] args = new Object[7];
        boolean ready = false;
        args[0] = appId;
        args[1] = uuid;
        args[2] = Build.VERSION.RELEASE;
        args[3] = hwType;
        args[4] = vendor;
        args[5] = encodedBrand;
        args[6] = appChannel;
        // The seven arguments fill the placeholders in order, with port and ostype fixed; a null
        // field is written as the text null.
        String query = String.format("app_id=%s&uuid=%s&port=6990&ostype=android&os_version=%s&hwtype=%s&vendor=%s&brand=%s&app_channel=%s",
                args);
        SceManager sceManager = SceManager.getInstance();
        if (sceManager == null) {
            throw null;
        }
        if (!TextUtils.isEmpty(query)) {
            params = query;
        }
        // Each key is appended only if absent, so a query already carrying ostype= or hwtype= is
        // left as it is.
        if (params.indexOf("ostype=") < 0) {
            params = ErrorLogger.concat(params, "&ostype=android");
        }
        if (params.indexOf("hwtype=") < 0) {
            try {
                // The catch appends hwtype=unknown if UTF-8 encoding is reported unsupported, so
                // the key is present after either branch.
                params = params + "&hwtype=" + URLEncoder.encode(AppUtil.getDeviceModel(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                params = ErrorLogger.concat(params, "&hwtype=unknown");
            }
        }
        sceManager.params = params;
        // The application context is kept so the long-lived singleton holds no activity; the
        // receiver registration and bind below both use it.
        sceManager.context = context.getApplicationContext();
        // One connection is kept, so a repeated start binds through the connection already bound.
        if (sceManager.serviceConnection == null) {
            sceManager.serviceConnection = sceManager.new SceServiceConnection();
        }
        // Skip binding when the service is already bound and ready.
        if (sceManager.connected) {
            try {
                if (sceManager.sceService != null) {
                    // If isStarted throws, the error is logged and ready stays false, so binding
                    // still proceeds below.
                    ready = sceManager.sceService.isStarted();
                }
            } catch (Exception e) {
                ErrorLogger.log(e, ErrorLogger.prefix("[SceManager.isReady] "));
            }
            if (ready) {
                LogUtil2.info("[SceManager.start] SceService already bind, ignore.");
                // reportServicePort still runs before returning, so each repeated initSce reports
                // the port even without a new bind.
                sceManager.reportServicePort();
                return;
            }
        }
        try {
            // Registered only on the first call, so repeated starts reuse one receiver for the
            // sce_ready broadcast.
            if (sceManager.receiver == null) {
                SceManager.SceReadyReceiver receiver = sceManager.receiver = sceManager.new SceReadyReceiver();
                sceManager.context.registerReceiver(receiver, new IntentFilter("com.lansario.sce.action.sce_ready"));
            }
            // The service receives the built params, debug flag and host as extras; the log host
            // is always sent as an explicit null.
            Intent intent = new Intent(sceManager.context, SceServiceCompat.class);
            intent.putExtra("sce_param", sceManager.params);
            intent.putExtra("debuggable_param", SceManager.debuggable);
            intent.putExtra("host_param", SceManager.host);
            intent.putExtra("log_host_param", (String) null);
            // BIND_AUTO_CREATE creates the service if needed. The bind result is only logged; a
            // false result does not raise an error.
            LogUtil2.info("[SceManager.start] bind SceService, result: " + sceManager.context.bindService(intent, sceManager.serviceConnection, Context.BIND_AUTO_CREATE));
        } catch (Exception e) {
            // Failures while registering or binding are logged, not rethrown, so initSce returns
            // normally.
            ErrorLogger.log(e, ErrorLogger.prefix("[SceManager.start] "));
        }
    }
}
