/*
 * Singleton that waits for two signals: a bound service connection and a readiness broadcast. The
 * connection stores the service interface and sets connected. The receiver sets ready when the
 * action and the package flag match. Each signal then calls reportServicePort. That method acts
 * only once both flags are true and a host callback exists: it unregisters the receiver, asks the
 * service for its port and publishes the port and the init status through PluginBridge. A
 * disconnect clears the service and both flags.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class SceManager {

    public static SceManager instance;
    public Context context;
    public boolean connected;
    public boolean ready;
    public static String pendingFlag;
    public static boolean initialized;
    public ISceService sceService;
    public SceServiceConnection serviceConnection;
    public SceCallback hostCallback;
    public SceReadyReceiver receiver;
    public String tag;
    public static boolean debuggable;
    public static String host;
    public String params;

    // Publishes the SCE service port once the service is both connected and ready.
    public final void reportServicePort() {
        // Called by both signals in either order; whichever comes second finds both flags true and
        // does the work.
        if (ready && connected) {
            // hostCallback is only checked for null here and is never called.
            if (hostCallback == null) {
                return;
            }

            // The receiver is unregistered and cleared so later broadcasts do not report again.
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }

            SceManager manager = getInstance();
            long port;
            try {
                if (manager.sceService != null) {
                    port = manager.sceService.getServicePort();
                } else {
                    port = 0L;
                }
            } catch (Exception e) {
                LogUtil2.error(e, LogUtil2.builder("[SceManager.getServicePort] "));
                port = 0L;
            }
            // A missing service, a thrown exception and a zero or negative port all end up at the
            // fallback 6990.
            if (port <= 0L) {
                port = 6990L;
            }
            LogUtil.debug("[SceManager.getServicePort] get SCE service port: " + port + ",package name: "
                    + manager.context.getPackageName());
            PluginBridge.addParams("sceServicePort", String.valueOf(port));
            PluginBridge.addParams("sceInitStatus", "success");
            return;
        }
    }

    /**
     * Lazily creates the shared instance, checking again under the class lock so two threads do
     * not each create one.
     */
    public static SceManager getInstance() {
        if (instance == null) {
            synchronized (SceManager.class) {
                if (instance == null) {
                    instance = new SceManager();
                }
            }
        }
        return instance;
    }

    /**
     * SCE就绪广播接收器。
     */
    public class SceReadyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();
                String flag = intent.getStringExtra("sce_flag");
                LogUtil.info("[SceReadyBroadcastReceiver.onReceive] broadcast action: " + action + ",service flag: " + flag);
                // The flag must equal this app's package name, so ready broadcasts meant for other
                // packages are ignored.
                if ("com.lansario.sce.action.sce_ready".equals(action) && SceManager.this.context.getPackageName().equals(flag)) {
                    SceManager.this.ready = true;
                    SceManager.this.reportServicePort();
                }
            } catch (Exception e) {
                LogUtil2.error(e, LogUtil2.builder(""));
            }
        }
    }

    /**
     * SCE服务连接。
     */
    public class SceServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // connected is set even if asInterface gives null. A later ready signal then still
            // reports, using the fallback port.
            SceManager.this.sceService = ISceService.SceServiceStub.asInterface(iBinder);
            SceManager.this.connected = true;
            if (SceManager.this.sceService != null) {
                LogUtil.info("[SceServiceConnection.onReady] SCE service is connected.");
                SceManager.this.reportServicePort();
            } else {
                LogUtil.info("[SceServiceConnection.onReady] SCE service connect failed.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.info("[SceServiceConnection.onServiceDisconnected] SCE service is disconnected");
            // Clearing both flags means another report needs a new connection and a new ready
            // signal.
            SceManager.this.sceService = null;
            SceManager.this.connected = false;
            SceManager.this.ready = false;
        }
    }
}
