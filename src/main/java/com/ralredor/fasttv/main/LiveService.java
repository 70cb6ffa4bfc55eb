/*
 * Turns channel-change requests into intents for the player. onStartCommand reads the action of
 * each incoming intent and either rebroadcasts it locally or hands its extra to one of the static
 * changeChannel helpers, which other code may also call directly. Every route checks
 * PluginBridge.initialized: when true, a local broadcast reaches the running player; for id,
 * number and name requests when false, LiveActivity is started in a new task with the same action
 * and extra instead. Previous and next requests are dropped while not initialized.
 */
package com.ralredor.fasttv.main;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.PluginBridge;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class LiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system can be handed a null intent; such calls and
        // blank actions are ignored while the service stays sticky.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        if (PluginBridge.isBlank(action)) {
            return START_STICKY;
        }
        // Any Throwable from the helpers is swallowed so the return below is always reached;
        // actions not listed fall through the switch unhandled.
        try {
            Context context;
            switch (action) {
                case "com.ralredor.fasttv.action.CHANGE_CHANNEL_PRE":
                    context = getApplicationContext();
                    if (context != null && PluginBridge.initialized) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                new Intent("com.ralredor.fasttv.action.CHANGE_CHANNEL_PRE"));
                    }
                    break;
                case "com.ralredor.fasttv.action.CHANGE_CHANNEL_NEXT":
                    context = getApplicationContext();
                    if (context != null && PluginBridge.initialized) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                new Intent("com.ralredor.fasttv.action.CHANGE_CHANNEL_NEXT"));
                    }
                    break;
                case "com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_ID":
                    // The extra is passed on unchecked; each changeChannel helper does its own
                    // validation before sending anything.
                    String id = intent.getStringExtra("channel_id");
                    changeChannelById(getApplicationContext(), id);
                    break;
                case "com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NUM":
                    String num = intent.getStringExtra("channel_num");
                    changeChannelByNum(getApplicationContext(), num);
                    break;
                case "com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NAME":
                    String name = intent.getStringExtra("channel_name");
                    changeChannelByName(getApplicationContext(), name);
                    break;
            }
        } catch (Throwable t) {

        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static twin of the NEXT action in onStartCommand for callers that already hold a Context;
     * nothing is sent before initialization.
     */
    public static void nextChannel(Context context) {
        if (context != null && PluginBridge.initialized) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.ralredor.fasttv.action.CHANGE_CHANNEL_NEXT"));
        }
    }

    public static void previousChannel(Context context) {
        if (context != null && PluginBridge.initialized) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.ralredor.fasttv.action.CHANGE_CHANNEL_PRE"));
        }
    }

    // Broadcasts to the running player when initialized, otherwise launches LiveActivity.
    public static void changeChannelById(Context context, String id) {
        // A null context or blank id returns before any intent is built.
        if (context == null || PluginBridge.isBlank(id)) {
            return;
        }
        if (PluginBridge.initialized) {
            Intent intent = new Intent("com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_ID");
            intent.putExtra("channel_id", id);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_ID");
            intent.putExtra("channel_id", id);
            intent.setClass(context, LiveActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context
            // such as this service's application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void changeChannelByNum(Context context, String num) {
        // Only digit strings of at most four characters pass, so parseInt stays within 0 to 9999:
        // "0012" is sent as 12, while "12345" or "-5" is dropped.
        if (PluginBridge.isBlank(num) || !TextUtils.isDigitsOnly(num) || num.length() > 4) {
            return;
        }
        if (PluginBridge.initialized) {
            Intent intent = new Intent("com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NUM");
            // The number travels as an int extra, not the original string, so a receiver must read
            // channel_num as an int.
            intent.putExtra("channel_num", Integer.parseInt(num));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NUM");
            intent.putExtra("channel_num", Integer.parseInt(num));
            intent.setClass(context, LiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void changeChannelByName(Context context, String name) {
        if (PluginBridge.isBlank(name)) {
            return;
        }
        if (PluginBridge.initialized) {
            Intent intent = new Intent("com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NAME");
            intent.putExtra("channel_name", name);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.ralredor.fasttv.action.CHANGE_CHANNEL_BY_NAME");
            intent.putExtra("channel_name", name);
            intent.setClass(context, LiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
