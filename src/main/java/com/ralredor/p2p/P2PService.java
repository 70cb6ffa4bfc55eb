/*
 * Bound service that hosts a P2PManager and gives clients a binder whose calls go straight to it.
 * onCreate builds the manager, and the first onBind starts it, either on a P2PStartTask or inline,
 * as AppUtil.shouldStartAsync decides. onDestroy stops the manager and clears the shared flag so
 * the next instance starts its own.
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

public class P2PService extends Service {
    public P2PManager p2pManager;
    /**
     * Static, so it is shared by every instance in the process. Init runs only on the first bind,
     * and later binds skip it until onDestroy clears it for the next instance's manager.
     */
    public static volatile boolean initialized = false;

    /**
     * Each call reads the enclosing service's p2pManager at call time, so it uses the current
     * instance's manager.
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
            // stopSelf ends the service only once no client is still bound, but the manager is
            // stopped at once.
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        Log.i("P2PService", "onCreate");
        super.onCreate();
        // Created before any bind, so the binder methods always have a manager to call.
        p2pManager = new P2PManager(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("P2PService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("P2PService", "onBind");
        IBinder binder = new P2PBinder();
        if (!initialized) {
            Log.i("P2PService", "Init p2p service.");
            if (AppUtil.shouldStartAsync()) {
                // On this path onBind returns before init has finished, so early binder calls
                // reach a manager that may not be ready.
                new P2PStartTask(p2pManager).start();
            } else {
                p2pManager.init();
            }
            // Set right away, even when init is still running, so a quick second bind does not
            // start it twice.
            initialized = true;
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("P2PService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i("P2PService", "onDestroy");
        // The manager is stopped before the flag is cleared, so a new instance never sees the flag
        // clear while this manager is still running.
        p2pManager.stop();
        initialized = false;
        super.onDestroy();
    }
}
