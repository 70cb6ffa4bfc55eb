/*
 * Android service that hands all work to a ServiceHelper built in onCreate and exposes it to
 * clients through a binder stub. Both binding and start commands call the helper's start with the
 * incoming intent, and start commands also move the service to the foreground. The binder forwards
 * play-URL requests with fixed m3u8 parameters and reports started state, port, retry count and
 * version straight from the helper. On destroy the helper is stopped and the whole process is
 * killed.
 */
package com.lansario.scloud;

import app.core.AppUtil;
import app.core.ISceService;
import app.core.LogUtil2;
import app.core.ServiceHelper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SceService extends Service {

    /**
     * Null until onCreate; every lifecycle callback and binder method below relies on it being
     * set.
     */
    public ServiceHelper controller;

    /**
     * Created with the service object; its methods read controller only when called, after
     * onCreate has run.
     */
    public final ISceService.SceServiceStub binder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.info("[SceService.onBind]");
        controller.start(intent);
        return binder;
    }

    @Override
    public void onCreate() {

        // onCreate runs before onBind and onStartCommand, so the helper exists before its first
        // use.
        controller = new ServiceHelper(this.getApplicationContext());
        LogUtil2.info("[SceService.onCreate] process name: " + AppUtil.getProcessName(this, SceService.class));

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing true also removes the foreground notification.
        stopForeground(true);

        controller.stopService();

        // The service runs in its own process, end it completely
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onRebind(Intent intent){
        LogUtil2.info("[SceService.onRebind]");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        LogUtil2.info("[SceService.onStartCommand]");
        controller.start(intent);
        controller.startForeground(this);
        // After a kill the system recreates the service and may pass a null intent to start.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        LogUtil2.info("[SceService.onUnbind]");
        return super.onUnbind(intent);
    }

    public class ServiceBinder extends ISceService.SceServiceStub {

        @Override
        public String getPlayUrl(String url) {
            // Appends the same fixed stream-type parameters to every request.
            return controller.getPlayUrl(url, "ext=m3u8&mediatype=m3u8");
        }

        @Override
        public boolean isStarted() {
            return controller.isStarted();
        }

        @Override
        public long getServicePort() {
            return controller.getServicePort();
        }

        @Override
        public int getRetries() {
            return controller.retries;
        }

        @Override
        public String getSceVersion() {
            return controller.sceVersion;
        }
    }

}
