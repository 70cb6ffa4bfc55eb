/*
 * Second bound service with the same binder and lifecycle as P2PService, logging under its own tag
 * and keeping its own initialized flag. It wraps a separate P2PManager, created in onCreate and
 * started on the first bind. The start runs in the background through P2PStartTask when
 * AppUtil.shouldStartAsync says so, and otherwise inline. Binder calls set the source and buffer
 * size, resolve URLs and shut down by stopping the manager and the service.
 */
package com.ralredor.p2p;

import app.core.AppUtil;
import app.core.IP2P;
import app.core.P2PManager;
import app.core.P2PStartTask;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class P2PServiceCompat extends Service {
    public P2PManager p2pManager;
    /**
     * This flag is separate from P2PService's, so each service class initializes its own manager
     * once per service instance: onDestroy clears it for the next instance's manager.
     */
    public static volatile boolean initialized = false;

    /**
     * Its methods act on this service's own manager, never on the one held by P2PService.
     */
    public class P2PBinder extends IP2P.P2PStub {
        @Override
        public void setSource(String source) {
            p2pManager.setSource(source);
        }

        @Override
        public void setBufferSize(long size) {
            p2pManager.setBufferSize(size);
        }

        @Override
        public String resolveUrl(String source) {
            return p2pManager.resolve(source);
        }

        @Override
        public void onIdle() {

        }

        @Override
        public void shutdown() {
            p2pManager.stop();
            // The manager stops at once, while the service itself ends only after every client has
            // unbound.
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        Log.i("P2PServiceCompat", "onCreate");
        super.onCreate();

        // Built in onCreate, which always runs before onBind, so the binder never finds a null
        // manager.
        p2pManager = new P2PManager(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("P2PServiceCompat", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("P2PServiceCompat", "onBind");
        IBinder binder = new P2PBinder();
        if (!initialized) {
            Log.i("P2PServiceCompat", "Init p2p service");
            if (AppUtil.shouldStartAsync()) {
                // The binder is returned while the task may still be starting the manager.
                new P2PStartTask(p2pManager).start();
            } else {
                p2pManager.init();
            }
            // The flag is set before asynchronous init completes, which keeps a second bind from
            // starting it again.
            initialized = true;
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("P2PServiceCompat", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i("P2PServiceCompat", "onDestroy");
        p2pManager.stop();
        // Clearing the flag after stop lets the next service instance initialize the new manager
        // it builds in onCreate.
        initialized = false;
        super.onDestroy();
    }
}
