/*
 * Drives SceServiceCompat and its engine under Robolectric: starting it through LiveHost.initSce,
 * binding it through ISceService, sending connectivity and media-mount broadcasts, and checking
 * what reaches SceEngine, the plug-in and the stat reports. setUp clears the SceManager singleton,
 * turns on real service binding, counts sce_ready broadcasts in ready and sets a connected Wi-Fi
 * network. tearDown unbinds every connection collected in bound, runs the main looper so the
 * unbinds complete, then clears the statics so the next test starts fresh. The intent and bind
 * helpers store a library version in sce_config before building the service intent, so each test
 * chooses whether the served library counts as newer.
 */
package com.lansario.scloud;

import static com.ralredor.fasttv.TestSupport.await;
import static com.ralredor.fasttv.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.telephony.TelephonyManager;

import app.core.DeviceParams;
import app.core.ISceService;
import app.core.PluginBridge;
import app.core.PluginHandle;
import app.core.SceManager;
import app.core.ServiceHelper;

import com.ralredor.fasttv.play.LiveHost;
import com.ralredor.fasttv.stub.ApiServer;
import com.ralredor.fasttv.stub.StatHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SceServiceTest {

    static {
        ApiServer.start();
    }

    /**
     * Host and port of the local API server without the scheme, the form the service is given as
     * host_param and log_host_param.
     */
    private static final String SERVER = ApiServer.start().base().substring("http://".length());

    /** The downloaded plug-in's addParams, which SceManager hands the engine port to. */
    public static class Plugin {
        static final Map<String, String> params = new HashMap<>();

        public static void addParams(String key, String value) {
            params.put(key, value);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ServiceConnection> bound = new ArrayList<>();
    /**
     * Number of sce_ready broadcasts received; tests take a snapshot before starting the service
     * and wait for the count to grow past it.
     */
    private int ready;

    @Before
    public void setUp() {
        // Lets bindService reach the real SceServiceCompat; the start-parameters test clears it
        // again so the start is only recorded.
        System.setProperty("robolectric.bindRealServices", "true");
        // Cleared so initSce builds a new SceManager instead of reusing one from an earlier test.
        SceManager.instance = null;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ready++;
            }
        }, new IntentFilter("com.lansario.sce.action.sce_ready"));
        // Every test starts on a connected Wi-Fi network unless it changes this.
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    @After
    public void tearDown() {
        for (ServiceConnection connection : bound) {
            app.unbindService(connection);
        }
        // Drains the main looper so the unbinds, and any service destruction they cause, run
        // before the statics are cleared.
        idle();
        System.clearProperty("robolectric.bindRealServices");
        PluginBridge.pluginHandle = null;
        SceManager.instance = null;
    }

    @Test
    public void initSceStartsTheEngineAndHandsItsPortToThePlugin() throws Exception {
        // initSce finds the plug-in class through pluginHandle; pointing it at Plugin captures
        // what SceManager passes to addParams.
        PluginBridge.pluginHandle = new PluginHandle();
        PluginBridge.pluginHandle.pluginClass = Plugin.class;
        LiveHost.initSce(app);
        SceManager manager = SceManager.getInstance();
        bound.add(manager.serviceConnection);
        // The port and status arrive only after the service connects, so the test waits for them.
        await(() -> Plugin.params.containsKey("sceServicePort"));
        assertEquals("6990", Plugin.params.get("sceServicePort"));
        assertEquals("success", Plugin.params.get("sceInitStatus"));
        assertTrue(manager.sceService.isStarted());
        // Opening a socket proves the engine listens on 6990; the constructor throws if the
        // connection is refused.
        new Socket(InetAddress.getLoopbackAddress(), 6990).close();
    }

    @Test
    public void startParametersCarryTheDeviceAndTheHost() {
        // With real binding off, Robolectric only records the start request, so its intent can be
        // read back.
        System.clearProperty("robolectric.bindRealServices");
        ShadowBuild.setModel("TV Box 1");
        ShadowBuild.setBrand("my brand");
        ShadowBuild.setManufacturer("Big Vendor");
        LiveHost.initSce(app);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(new ComponentName(app, SceServiceCompat.class), intent.getComponent());
        // Worked example: the model "TV Box 1" is URL-encoded to TV%20Box%201, while manufacturer
        // and brand lose their spaces and are upper-cased, so "Big Vendor" becomes BIGVENDOR and
        // "my brand" becomes MYBRAND.
        assertEquals("app_id=" + PluginBridge.appId + "&uuid=" + DeviceParams.getUuid(app) + "&port=6990&ostype=android&os_version="
                + Build.VERSION.RELEASE + "&hwtype=TV%20Box%201&vendor=BIGVENDOR&brand=MYBRAND&app_channel="
                + PluginBridge.marketChannelName, intent.getStringExtra("sce_param"));
        // host_param is the loopback address without a port, and no log host is passed.
        assertEquals("127.0.0.1", intent.getStringExtra("host_param"));
        assertNull(intent.getStringExtra("log_host_param"));
    }

    @Test
    public void startedServiceRunsInTheForeground() throws Exception {
        int before = ready;
        // Builds, creates and starts the service directly instead of going through bindService.
        ServiceController<SceServiceCompat> started = Robolectric.buildService(SceServiceCompat.class, intent("port=0", 2))
                .create().startCommand(0, 1);
        // Waiting for sce_ready means the service has finished starting before its notification is
        // checked.
        await(() -> ready > before);
        // the system refuses notification id 0, and from Android 8.1 a notification without a channel
        ShadowService service = shadowOf(started.get());
        assertNotEquals(0, service.getLastForegroundNotificationId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's channel id must name a channel registered with NotificationManager.
        assertNotNull(notifications.getNotificationChannel(service.getLastForegroundNotification().getChannelId()));
        // Destroys the service so it does not stay alive past this test.
        started.destroy();
    }

    @Test
    public void binderAnswersFromTheEngineAndItsPlayUrlPlays() throws Exception {
        // Version 2 is stored, so the library the server offers is not newer and the service
        // starts without downloading it.
        ISceService sce = bind("port=0", 2);
        assertTrue(sce.isStarted());
        long port = sce.getServicePort();
        assertEquals(100, sce.getRetries());
        assertEquals("2.0.0", sce.getSceVersion());
        // getPlayUrl turns the upstream m3u8 URL into one served by the engine on loopback at its
        // own port.
        String playUrl = sce.getPlayUrl("http://" + SERVER + "/api/v1/plugin/live/cctv1/sd.m3u8");
        assertTrue(playUrl, playUrl.startsWith("http://127.0.0.1:" + port + "/"));
        // Fetching the rewritten URL returns a playlist whose entries also point back at the
        // engine's /play path.
        String playlist = new String(new URL(playUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(playlist, playlist.startsWith("#EXTM3U"));
        assertTrue(playlist, playlist.contains("\nhttp://127.0.0.1:" + port + "/play?"));
    }

    @Test
    public void upkeepSendsCommandsToTheEngineAndDestroyStopsIt() throws Exception {
        // Binds with no active network, so the later switch to Wi-Fi is a change the service must
        // report.
        network(-1, 0);
        ISceService sce = bind("port=0", 2);
        long port = sce.getServicePort();
        network(ConnectivityManager.TYPE_WIFI, 0);
        // The connectivity broadcast makes the service read the network again and pass it on;
        // Wi-Fi gives netType "3", as in the mapping table below.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> "3".equals(SceEngine.netType));
        File card = new File(app.getCacheDir(), "sdcard");
        // Registers stats for a card with 200000 blocks, 150000 of them free and available, for
        // the mount broadcast to find.
        ShadowStatFs.registerStats(card, 200000, 150000, 150000);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
        // The mount broadcast moves the engine's cache to the card, and the limit is computed from
        // the registered stats.
        await(() -> card.getPath().equals(SceEngine.cacheDir));
        assertEquals("146M", SceEngine.cacheLimit);

        // Unbinding the only connection destroys the service.
        app.unbindService(bound.remove(0));
        idle();
        // Destroying the service kills its own process, which Robolectric records instead of
        // ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Waits until a connection to the engine's port is refused, which shows the engine has
        // stopped listening.
        await(() -> {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), (int) port)) {
                return false;
            } catch (java.io.IOException stopped) {
                return true;
            }
        });
    }

    @Test
    public void libraryIsUpgradedOnlyWhenTheServedVersionIsNewer() throws Exception {
        // A downloaded library is written as libsce.so in the private datas directory.
        File library = new File(app.getDir("datas", Context.MODE_PRIVATE), "libsce.so");
        // Clears reports left by earlier tests so only this bind's report is counted.
        StatHandler.REPORTS.clear();
        // Version 2 stored: the served version is not newer, so nothing is downloaded.
        bind("port=0", 2);
        assertFalse(library.exists());
        app.unbindService(bound.remove(0));
        idle();

        // Version 1 stored: the served version 2 is newer, so the library is downloaded,
        // so_version is raised to 2 and one report with ret 1 and sver 2 is sent.
        ISceService sce = bind("port=0", 1);
        assertTrue(library.isFile());
        assertEquals(2, app.getSharedPreferences("sce_config", 0).getInt("so_version", 0));
        assertTrue(sce.isStarted());
        await(() -> !StatHandler.REPORTS.isEmpty());
        assertEquals(1, StatHandler.REPORTS.size());
        assertTrue(StatHandler.REPORTS.get(0), StatHandler.REPORTS.get(0).contains("\"ret\":1"));
        assertTrue(StatHandler.REPORTS.get(0), StatHandler.REPORTS.get(0).contains("\"sver\":2"));
    }

    @Test
    public void networkTypeIsMappedForTheEngine() {
        ServiceHelper helper = new ServiceHelper(app);
        // Each row is {connectivity type, telephony subtype, expected netType, expected
        // networkType}; type -1 means no active network, which maps both codes to 0.
        int[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0, 3, 2},
                {ConnectivityManager.TYPE_ETHERNET, 0, 1, 1},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 2, 3},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, 2, 4},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 2, 5},
                {ConnectivityManager.TYPE_BLUETOOTH, 0, 4, 7},
                {-1, 0, 0, 0}};
        for (int[] c : cases) {
            network(c[0], c[1]);
            // checkNetworkInfo reads the active network set by network() and stores both codes on
            // the helper.
            helper.checkNetworkInfo();
            assertEquals("netType of " + c[0] + "/" + c[1], c[2], helper.netType);
            assertEquals("networkType of " + c[0] + "/" + c[1], c[3], helper.networkType);
        }
    }

    @Test
    public void lostPortRestartsTheEngineOnNetworkChange() throws Exception {
        // Holds a loopback port so the engine cannot bind it and stays unstarted.
        ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = taken.getLocalPort();
        ISceService sce = bind("port=" + port, 2);
        assertFalse(sce.isStarted());
        // Freeing the port and then broadcasting a connectivity change must make the service retry
        // and start on that same port.
        taken.close();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(sce::isStarted);
        assertEquals(port, sce.getServicePort());
    }

    /** Installs the given library version and gives the intent for SceServiceCompat with the stand-in server as its host. */
    private Intent intent(String sceParam, int soVersion) {
        // commit writes synchronously, so the version is stored before the intent is used.
        app.getSharedPreferences("sce_config", 0).edit().putInt("so_version", soVersion).commit();
        return new Intent(app, SceServiceCompat.class).putExtra("sce_param", sceParam)
                .putExtra("host_param", SERVER).putExtra("log_host_param", SERVER);
    }

    /** Binds SceServiceCompat (see intent) and waits for sce_ready. */
    private ISceService bind(String sceParam, int soVersion) throws Exception {
        Intent intent = intent(sceParam, soVersion);
        // A one-element array lets the anonymous connection hand the binder back to this method.
        ISceService[] service = new ISceService[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ISceService.SceServiceStub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The snapshot is taken before binding, so only a sce_ready caused by this bind ends the
        // wait.
        int before = ready;
        assertTrue(app.bindService(intent, connection, Context.BIND_AUTO_CREATE));
        // Recorded at once so tearDown unbinds it even if the test fails later.
        bound.add(connection);
        await(() -> service[0] != null && ready > before);
        return service[0];
    }

    private void network(int type, int subtype) {
        // A negative type leaves no active network; any other type gives a connected NetworkInfo
        // with the given type and subtype.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }
}
