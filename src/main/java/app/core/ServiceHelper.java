/*
 * Runs a native service inside an Android Service and keeps it matched to the device's network and
 * storage. start parses the key=value start parameters, picks the data directory and library
 * paths, refreshes stored version markers, classifies the network and hands an UpgradeContext to
 * load. loadLibrary then loads the extracted or packaged library, starts the service through
 * SceAgent and registers the connectivity and media receivers, so start must run first. The
 * receivers call back into checkNetworkInfo and send commands on new threads through
 * SceCommandTask, but only while soLoaded is true. stopService undoes the registrations and clears
 * the cached port that isStarted relies on.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansario.scloud.SceAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ServiceHelper {

    /** Service host parameter */
    public static String hostParam = null;

    /** Log host service parameters */
    public static String logHostParam = null;

    /**
     * Checked both by loadLibrary before registering mediaReceiver and by stopService before
     * unregistering it.
     */
    public boolean enabled = true;

    public Context context;

    /**
     * Non-null only between loadLibrary registering them and stopService unregistering them.
     */
    public ConnectivityReceiver connectivityReceiver;
    public MediaReceiver mediaReceiver;

    /**
     * Set by loadLibrary once either load attempt succeeds. Every native command and every restart
     * path checks it first.
     */
    public boolean soLoaded = false;

    /**
     * Opened by start and set to null by stopService. loadLibrary's failure path also writes
     * so_version through it.
     */
    public SharedPreferences prefs;

    /**
     * Connection class passed to the service: 0 none, 1 ethernet, 2 mobile, 3 wifi, 4 other
     */
    public int netType = -1;

    /**
     * Created by start if absent. Its handle field holds the native service handle shared by the
     * restart, stop and play-URL paths.
     */
    public SceAgent sceAgent;

    public long startTime = 0;

    /**
     * Cached port of the native service. A value of zero or less means unknown, and getServicePort
     * then asks the agent again.
     */
    public long servicePort = 0;

    public int retries = 0;

    /**
     * The raw start parameters, with &data_dir appended when start picked a default directory.
     * &network_type is added each time they are passed to nStartService.
     */
    public String sceParams;

    public String sceVersion;

    /**
     * Filled from sceParams by start and never null once start has parsed it. stopService sets it
     * back to null.
     */
    public Map<String, String> paramMap;

    /**
     * Service data storage directory
     */
    public String dataDir;

    /**
     * Library upgrade context
     */
    public UpgradeContext config;
    /**
     * Path of the upgraded library file
     */
    public String upgradeFilePath;
    /**
     * Path of the library loaded at runtime
     */
    public String soFilePath;

    public ServiceHelper(Context context) {
        this.context = context;
    }

    /**
     * Any throwable, including one from the system calls, is caught and printed, so callers never
     * see an exception.
     */
    public void startForeground(Service service){
        try {
            Notification notification = new Notification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8.1 the notification of a foreground service needs a channel
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                        .createNotificationChannel(new NotificationChannel("sce", "SCE", NotificationManager.IMPORTANCE_LOW));
                notification = new Notification.Builder(service, "sce").build();
            }
            // The flags go onto whichever notification was built, so both the bare pre-O
            // Notification and the channel-built one become ongoing and not clearable.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // The id must not be 0, which the system refuses
            service.startForeground(1, notification);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Maps the active network to two codes: netType, which is sent to the native service, and the
     * finer networkType, which goes to the upgrade context. With no manager or no available
     * network, both end up 0 and the type name is "no network". If the lookup throws, the method
     * returns early and both keep their earlier values.
     */
    public final void checkNetworkInfo() {
        NetworkInfo netInfo;
        try {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = null;

            if (conMan != null) {
                netInfo = conMan.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, ErrorLogger.builder("[ServiceHelper.checkNetworkInfo] "));
            return;
        }

        int netType = 0;
        // Reset before the switch so that an unavailable network reports 0 instead of the previous
        // detail code.
        this.networkType = 0;

        String typeName = "no network";
        int typeID = -1;

        if (netInfo != null && netInfo.isAvailable()) {

            typeID = netInfo.getType();
            typeName = netInfo.getTypeName();

            switch (typeID) {
                case ConnectivityManager.TYPE_MOBILE: {
                    // Mobile subtypes not listed fall to 6, and netType stays 2 for every mobile
                    // subtype.
                    switch (netInfo.getSubtype()) {
                        // 2G
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN: {
                            this.networkType = 3;
                            break;
                        }
                        // 3G
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP: {
                            this.networkType = 4;
                            break;
                        }
                        // 4G
                        case TelephonyManager.NETWORK_TYPE_LTE: {
                            this.networkType = 5;
                            break;
                        }
                        default: {
                            this.networkType = 6;
                            break;
                        }
                    }
                    netType = 2;
                    break;
                }
                case ConnectivityManager.TYPE_WIFI: {
                    this.networkType = 2;
                    netType = 3;
                    break;
                }
                case ConnectivityManager.TYPE_ETHERNET: {
                    this.networkType = 1;
                    netType = 1;
                    break;
                }
                default: {
                    this.networkType = 7;
                    netType = 4;
                }
            }
        }

        // A connection that lands in the default branch with type name pppoe counts as ethernet in
        // both codes. It gives networkType 1 and netType 1 instead of 7 and 4.
        if (netType == 4 && "pppoe".equals(typeName)) {
            this.networkType = 1;
            netType = 1;
        }

        this.netType = netType;
        showMessage("detects the current network: " + typeName + ", type: " + this.netType + ", org type: " + typeID);

        // The update is posted only once the library is loaded. Before that, nStartService gets
        // the value through the network_type parameter.
        String params = "params?set_net_type=" + this.netType;
        if (soLoaded) {
            new Thread(new SceCommandTask(this, params)).start();
        }
    }

    /**
     * Registered for CONNECTIVITY_ACTION by loadLibrary. On each change it reclassifies the
     * network, and while some network is present it restarts the native service if no valid port
     * can be obtained.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                checkNetworkInfo();

                if (soLoaded) {
                    // netType 0 means no network, so no restart is tried while offline.
                    if (netType != 0) {
                        try {
                            long port = getServicePort();
                            // getServicePort re-queries the agent only when the cached port is not
                            // positive. The log call after the restart therefore asks the agent
                            // again for the new port.
                            if (port <= 0) {
                                LogUtil2.debug("[ServiceHelper.checkServiceAvaliable] port invalid: " + port + ", try to relauncher service");

                                sceAgent.nStopService(sceAgent.handle);

                                // Restarts with the current netType appended, the same shape
                                // loadLibrary uses. The new handle replaces sceAgent.handle for
                                // later stop and play-URL calls.
                                long serviceHandle = sceAgent.handle = sceAgent.nStartService(sceParams.trim() + "&network_type=" + netType);

                                LogUtil2.debug("[ServiceHelper.checkServiceAvaliable] relauncher port: " + getServicePort() + ", service handle: " + serviceHandle);

                            }
                        } catch (Exception e) {
                            LogUtil2.error(ErrorLogger.builder("[ServiceHelper.checkServiceAvaliable] exception: ").append(e.toString()).toString());
                        } catch (Error e) {
                            LogUtil2.error(ErrorLogger.builder("[ServiceHelper.checkServiceAvaliable] error: ").append(e.toString()).toString());
                        }
                    }
                }

            }
        }
    }

    /**
     * Detailed network class: 1 ethernet, 2 wifi, 3 2G, 4 3G, 5 4G, 6 other mobile, 7 other
     */
    public int networkType;

    /**
     * SD card state receiver
     */
    public class MediaReceiver extends BroadcastReceiver {

        /**
         * On mount, offers a quarter of the card's free space to the native service as a cache,
         * but only when that quarter is at least 100 MB.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                String sdCardPath = intent.getData().getPath();

                try {
                    StatFs stat = new StatFs(sdCardPath);
                    float availableBlocks = stat.getAvailableBlocks();
                    // Free space is computed in MB as a float. For example, block size 4096 and
                    // 512000 free blocks give 4096/1048576 × 512000 = 2000 MB. cacheSize is then
                    // floor(2000/4) = 500, and the command reads cache?dir=<path>&limit=500M.
                    float availableSpace = stat.getBlockSize() / 1048576f * availableBlocks;
                    int cacheSize = (int) Math.floor(availableSpace / 4);

                    showMessage("SD card the remaining space:" + availableSpace + " M");

                    // Below the threshold nothing is sent. For example, 396 MB free gives a
                    // cacheSize of 99.
                    if (cacheSize >= 100) {
                        String params = "cache?dir=" + sdCardPath + "&limit=" + cacheSize + "M";
                        if (soLoaded) {
                            new Thread(new SceCommandTask(ServiceHelper.this, params)).start();
                        }
                        showMessage("SD card is enabled" + sdCardPath + "<->" + cacheSize + "M");
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, ErrorLogger.builder("[SDBroadcastReceive.onReceive] "));
                }

            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED) || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                // Removal is only reported through showMessage. No command is sent to the native
                // service.
                showMessage("SD card has been removed");
            }
        }
    }

    /**
     * Returns early, keeping all earlier state, when the native service already answers on a port.
     * A null intent leaves the static host parameters untouched and starts with empty parameters.
     */
    public void start(Intent intent) {
        if (intent != null) {
            boolean debuggable = intent.getBooleanExtra("debuggable_param", false);
            if (debuggable) {
                LogUtil2.level = 3;
            }
            hostParam = intent.getStringExtra("host_param");
            logHostParam = intent.getStringExtra("log_host_param");
        }

        // Created before the started check so that getServicePort has an agent to query.
        if (sceAgent == null) {
            sceAgent = new SceAgent();
        }

        if (isStarted()) {
            LogUtil2.debug("[ServiceHelper.start] SCE has started.");
            return;
        }

        startTime = System.currentTimeMillis();

        String param = intent != null ? StringUtils.orEmpty(intent.getStringExtra("sce_param")) : "";
        LogUtil2.debug("[ServiceHelper.start] start parameter: " + param);

        this.sceParams = param;

        prefs = context.getSharedPreferences("sce_config", Context.MODE_PRIVATE);

        // Parse "key=value&key=value" start parameters
        HashMap<String, String> map = null;
        if (!TextUtils.isEmpty(sceParams)) {
            map = new HashMap<String, String>();
            // Pairs that do not split into exactly two parts are dropped. For example,
            // "uid=5&flag&a=b=c&k=" yields only uid→5, since "k=" splits into one part. A later
            // duplicate key overwrites an earlier one.
            for (String pair : sceParams.split("&")) {
                String[] keyValue = pair.split("=");
                if (keyValue != null && keyValue.length == 2) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        }
        paramMap = map;
        if (paramMap == null) {
            paramMap = new HashMap<String, String>();
        }

        dataDir = paramMap.get("data_dir");
        // Without a data_dir parameter, the app's private datas directory is used. It is also
        // appended to sceParams so the native service receives the same directory.
        if (TextUtils.isEmpty(dataDir)) {
            dataDir = context.getDir("datas", Context.MODE_PRIVATE).getAbsolutePath();
            this.sceParams += "&data_dir=" + dataDir;
        }
        upgradeFilePath = ErrorLogger.concat(new StringBuilder().append(dataDir), File.separator, "libsce.so.upgrade");
        soFilePath = ErrorLogger.concat(new StringBuilder().append(dataDir), File.separator, "libsce.so");

        try {
            // If the asset library version is newer than the stored one, both the pending upgrade
            // and the extracted library are deleted. loadLibrary then falls back to
            // System.loadLibrary. For example, stored 3 and asset 5 deletes both files and stores
            // 5.
            int soVersion = prefs.getInt("so_version", 0);
            int newSoVersion = Func.getAssetsSoVersionCode(context);
            if (newSoVersion > soVersion) {
                File upgradeFile = new File(upgradeFilePath);
                if (upgradeFile.exists()) {
                    upgradeFile.delete();
                }
                File soFile = new File(soFilePath);
                if (soFile.exists()) {
                    soFile.delete();
                }
                prefs.edit().putInt("so_version", newSoVersion).apply();
            }

            int sdkVersion = prefs.getInt("sdk_version", 0);
            // Writes 22 under sdk_version whenever a different value is stored. This class never
            // reads the key back.
            if (sdkVersion != 22) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("sdk_version", 22);
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, ErrorLogger.builder("[ServiceHelper.checkVersion] "));
        }

        checkNetworkInfo();

        // The upgrade context is built once and kept until stopService clears it. A later start
        // that gets past the started check reuses it and only refreshes networkType and the
        // callback before load.
        if (this.config == null) {
            UpgradeContext upgradeContext = new UpgradeContext();
            this.config = upgradeContext;
            upgradeContext.context = context;
            upgradeContext.prefs = prefs;
            if (paramMap != null) {
                upgradeContext.appId = paramMap.get("app_id");
                upgradeContext.uuid = paramMap.get("uuid");
                upgradeContext.appChannel = paramMap.get("app_channel");
                upgradeContext.uid = paramMap.get("uid");
            }

            // Without host_param, the URL uses a fixed default host. statUrl is set only when
            // log_host_param is given.
            upgradeContext.url = !Func.isNullOrBlank(hostParam) ? String.format("http://%s/api/v1/plugin?module=sce", hostParam) : String.format("http://%s/api/v1/plugin?module=sce", "plugin-server.example");
            if (!Func.isNullOrBlank(logHostParam)) {
                upgradeContext.statUrl = String.format("http://%s/act?tag=plugin&ver=1", logHostParam);
            }

            // A stored 0 means nothing has been recorded yet. The asset version is then stored and
            // used.
            int soVersion = upgradeContext.prefs.getInt("so_version", 0);
            if (soVersion == 0) {
                soVersion = Func.getAssetsSoVersionCode(upgradeContext.context);
                upgradeContext.prefs.edit().putInt("so_version", soVersion).apply();
            }

            upgradeContext.soVersion = soVersion;

            // Always the private datas directory, even when a data_dir parameter pointed somewhere
            // else.
            upgradeContext.dataDir = context.getDir("datas", Context.MODE_PRIVATE).getAbsolutePath();
        }

        this.config.networkType = this.networkType;
        // The MAC address is read but its value is not used
        switch (this.networkType) {
            case 1:
                try {
                    String address = Func.readFile("/sys/class/net/eth0/address");
                    if (!TextUtils.isEmpty(address)) {
                        address.toUpperCase().substring(0, 17);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, ErrorLogger.builder("[Func.getLocalMacAddress] "));
                }
                break;
            case 2:
                try {
                    ((WifiManager) config.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
                } catch (Exception e) {
                    ErrorLogger.log(e, ErrorLogger.builder("[Func.getWifiMacAddress] "));
                }
                break;
        }
        // ready is set only after every field, including the callback, is in place, and load is
        // called last.
        this.config.upgradeCallback = new ServiceUpgradeListener(this);
        this.config.ready = true;
        this.config.load();
    }

    /**
     * Always logs the message. A long toast is shown only when a specific companion package is
     * installed, and a failing lookup counts as not installed. Posting to the main looper lets
     * this be called from any thread.
     */
    public final void showMessage(final String message) {
        LogUtil2.debug("[ServiceHelper.showMessage] " + message);
        Context context = this.context;
        boolean hasManager = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.lansario.pp.manager", 0);
            if (packageInfo == null) {
                hasManager = false;
            } else {
                hasManager = true;
            }
        } catch (Exception e) {
            hasManager = false;
        }
        if (!hasManager) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Needs the paths, prefs and sceParams that start sets. It loads the extracted library if
     * present, otherwise the packaged one. If that link fails, the extracted file is deleted and
     * the packaged library is tried once more. Returns the native handle, below 1 on failure, and
     * registers the receivers either way.
     */
    public final long loadLibrary() {
        // Replace the current library with a pending upgrade, if any
        if (new File(this.upgradeFilePath).exists()) {
            String upgradeFilePath = this.upgradeFilePath;
            String soFilePath = this.soFilePath;
            if (!TextUtils.isEmpty(upgradeFilePath) && !TextUtils.isEmpty(soFilePath)) {
                File upgradeFile = new File(upgradeFilePath);
                File soFile = new File(soFilePath);
                if (soFile.exists()) {
                    soFile.delete();
                }

                upgradeFile.renameTo(soFile);
            }
        }

        String soFilePath = this.soFilePath;
        File soFile = new File(soFilePath);
        long startMillis = System.currentTimeMillis();
        LogUtil2.debug(ErrorLogger.builder("[ServiceHelper.loadLibrary] start first load sce so,file path: ").append(soFilePath).toString());
        try {
            if (soFile.exists()) {
                System.load(soFilePath);
                soLoaded = true;
                LogUtil2.info("[ServiceHelper.loadLibrary] end first load sce so success, cost time: " + (System.currentTimeMillis() - startMillis));

            } else {
                System.loadLibrary("sce");
                soLoaded = true;
                LogUtil2.debug("[ServiceHelper.loadLibrary] load library sce success");
            }
        } catch (UnsatisfiedLinkError e) {
            LogUtil2.error(ErrorLogger.builder("[ServiceHelper.loadLibrary] ").append(e.toString()).toString());
            showMessage(e.getMessage());
            // Recording the asset version after deleting the extracted copy stops a later start
            // from treating the asset as newer and deleting again.
            if (soFile.exists()) {
                soFile.delete();
                prefs.edit().putInt("so_version", Func.getAssetsSoVersionCode(context)).apply();
            }
            long startMillis2 = System.currentTimeMillis();
            LogUtil2.debug("[ServiceHelper.loadLibrary] start second load sce so");
            try {
                System.loadLibrary("sce");
                soLoaded = true;
                LogUtil2.info("[ServiceHelper.loadLibrary] end second load sce so success,time consuming: " + (System.currentTimeMillis() - startMillis2));
            } catch (UnsatisfiedLinkError e2) {
                LogUtil2.error(ErrorLogger.builder("[ServiceHelper.loadLibrary] ").append(e2.toString()).toString());
                showMessage(e2.getMessage());
                soLoaded = false;
            }
        }

        long serviceHandle = 0;
        if (soLoaded) {
            try {
                // The handle is stored on the agent as well as returned, because stopService, the
                // connectivity receiver and getPlayUrl read it from there.
                serviceHandle = sceAgent.handle = sceAgent.nStartService(this.sceParams.trim() + "&network_type=" + netType);
                sceVersion = sceAgent.nGetVersionName();
                sceAgent.nGetVersionCode();
                servicePort = sceAgent.getServicePort();
            } catch (Exception e) {
                LogUtil2.error(ErrorLogger.builder("[ServiceHelper.loadLibrary] exception: ").append(e.toString()).toString());
            } catch (Error e) {
                LogUtil2.error(ErrorLogger.builder("[ServiceHelper.loadLibrary] error: ").append(e.toString()).toString());
            }
        }else {
            sceVersion = "0.0.1";
        }

        if (serviceHandle < 1) {
            showMessage("sce start failed,serviceHandle: " + serviceHandle);
        } else {
            LogUtil2.info("[ServiceHelper.loadLibrary] sce start success,service handle: " + serviceHandle + ",used version: " + sceVersion + ",port: " + getServicePort());
        }

        // Registered even when the service failed to start. A later connectivity change can then
        // retry the start, as long as the library itself is loaded.
        connectivityReceiver = new ConnectivityReceiver();
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (enabled) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // Media broadcasts carry the mount path as a file URI in their data, which
            // MediaReceiver reads. Without this scheme the filter would not match them.
            filter.addDataScheme("file");
            mediaReceiver = new MediaReceiver();
            context.registerReceiver(mediaReceiver, filter);
        }

        return serviceHandle;
    }

    /**
     * Tears down in this order: upgrade context, receivers, stored settings, then the native
     * service. A throwable anywhere stops the remaining steps but is only logged. servicePort is
     * cleared in every case, so the next isStarted queries the agent afresh. A stop result of 0 is
     * logged as success.
     */
    public void stopService() {
        long serviceHandle = 0;
        if (this.sceAgent != null) {
            try {
                if (config != null) {
                    config.stop();
                    config = null;
                }

                if (connectivityReceiver != null) {
                    context.unregisterReceiver(connectivityReceiver);
                    connectivityReceiver = null;
                }

                if (enabled && mediaReceiver != null) {
                    context.unregisterReceiver(mediaReceiver);
                    mediaReceiver = null;
                }

                prefs = null;
                paramMap = null;
                if (soLoaded) {
                    serviceHandle = sceAgent.nStopService(sceAgent.handle);
                }
            } catch (Exception e) {
                LogUtil2.error(ErrorLogger.builder("[ServiceHelper.stopService] exception: ").append(e.toString()).toString());
            } catch (Error e) {
                LogUtil2.error(ErrorLogger.builder("[ServiceHelper.stopService] error: ").append(e.toString()).toString());
            }
            LogUtil2.debug(new StringBuilder().append("[ServiceHelper.stop] stopService result: ").append(serviceHandle).append(", ").append(serviceHandle == 0 ? "successfully" : "failed").toString());
        }

        servicePort = 0;
    }

    /**
     * A positive port is returned from the cache without calling native code. Zero or less
     * triggers a fresh query, and a failing query leaves the old value in place.
     */
    public long getServicePort() {
        if (servicePort <= 0) {
            if (this.sceAgent != null) {
                try {
                    servicePort = this.sceAgent.getServicePort();
                } catch (Exception e) {
                    LogUtil2.error(ErrorLogger.builder("[ServiceHelper.getServicePort] exception: ").append(e.toString()).toString());
                } catch (Error e) {
                    LogUtil2.error(ErrorLogger.builder("[ServiceHelper.getServicePort] error: ").append(e.toString()).toString());
                }
            }
        }
        return servicePort;
    }

    public boolean isStarted() {
        return getServicePort() > 0;
    }

    /**
     * Returns null without calling native code when the agent holds no positive handle, and also
     * returns null when the native call throws.
     */
    public String getPlayUrl(String uri, String clientId) {
        SceAgent agent = this.sceAgent;
        long handle = agent.handle;
        String playUrl = null;
        try {
            if (handle > 0) {
                playUrl = agent.nGetPlayUrl(uri, clientId);
            }
            return playUrl;
        } catch (Exception e) {
            LogUtil2.error(ErrorLogger.builder("[SceAgent.getPlayUrl] exception: ").append(e.toString()).toString());
        } catch (Error e) {
            LogUtil2.error(ErrorLogger.builder("[SceAgent.getPlayUrl] error: ").append(e.toString()).toString());
        }
        return playUrl;
    }

}
