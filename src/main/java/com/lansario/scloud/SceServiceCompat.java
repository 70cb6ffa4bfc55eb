/*
 * Same arrangement as SceService, under a second service class with its own binder subclass: a
 * ServiceHelper built in onCreate does the work, binding and start commands both call its start,
 * and start commands also go to the foreground. The binder methods forward to the helper or read
 * its retries and version fields. The process name is looked up against this class, and destroying
 * the service kills its process.
 */
package com.lansario.scloud;

import app.core.AppUtil;
import app.core.ISceService;
import app.core.LogUtil2;
import app.core.ServiceHelper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SceServiceCompat extends Service {

    /**
     * Assigned in onCreate and used by all callbacks and binder calls afterwards.
     */
    public ServiceHelper controller;

    public final ISceService.SceServiceStub binder = new CompatServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.info("[SceService.onBind]");
        controller.start(intent);
        return binder;
    }

    @Override
    public void onCreate() {

        controller = new ServiceHelper(this.getApplicationContext());
        // The log tag matches SceService's, but the process lookup uses this class.
        LogUtil2.info("[SceService.onCreate] process name: " + AppUtil.getProcessName(this, SceServiceCompat.class));

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops foreground state and its notification before the helper is stopped.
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
        // Sticky restart can redeliver a null intent here; start has to accept it.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        LogUtil2.info("[SceService.onUnbind]");
        return super.onUnbind(intent);
    }

    public class CompatServiceBinder extends ISceService.SceServiceStub {

        @Override
        public String getPlayUrl(String url) {
            // Uses the same fixed m3u8 parameters for every URL.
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
