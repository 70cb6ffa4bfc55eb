/*
 * Sets up process-wide state before any activity runs: PluginBridge configuration fields, display
 * scaling, the API URL store, an asynchronous fetch of the API configuration, lifecycle tracking,
 * a background InitTask and Umeng analytics. attachBaseContext stores the application as
 * appContext before onCreate, so static readers such as UMConfigure.init and LiveActivity.finish
 * always find it set.
 */
package com.ralredor.fasttv.main;

import app.core.ApiEndpoints;
import app.core.ApiRequest;
import app.core.ClientHolder;
import app.core.DisplayScaler;
import app.core.HookCallback;
import app.core.HttpCall;
import app.core.HttpClient;
import app.core.InflaterHook;
import app.core.InitTask;
import app.core.LifecycleTracker;
import app.core.PluginBridge;
import app.core.PrefsStore;
import app.core.RequestContent;
import app.core.UrlCallback;
import app.core.UrlProvider;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class LiveApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // These static values must be set before any reader runs; LiveActivity reads appId and
        // marketChannelName when building its requests.
        PluginBridge.appId = "YOUR_APP_ID";
        PluginBridge.versionName = "1.3";
        PluginBridge.versionCode = 4;
        PluginBridge.marketChannelName = "default";
        PluginBridge.packageName = "com.ralredor.fasttv";
        PluginBridge.debugMode = false;
        // Must run before layouts are measured, since MainHandler scales the poster with
        // DisplayScaler's screen size.
        DisplayScaler.init(InflaterHook.getInstance(this).application);
        InflaterHook.callbacks.add(new HookCallback());

        UrlProvider urlProvider = UrlProvider.instance;
        // The provider gets its preference store before the config request is enqueued, and
        // UrlCallback is built on this same provider.
        urlProvider.prefs = new PrefsStore(this, "apis.prefs");

        // Fetch the API configuration
        ApiRequest.Builder requestBuilder = new ApiRequest.Builder();
        requestBuilder.url(ApiEndpoints.API_CONFIG.defaultUrl());
        requestBuilder.method("GET", (RequestContent) null);
        ApiRequest request = requestBuilder.build();
        ClientHolder clientHolder = ClientHolder.getInstance();
        UrlCallback urlCallback = new UrlCallback(urlProvider);
        HttpClient client = clientHolder.client;
        // Enqueued asynchronously, so onCreate does not wait for the configuration and early
        // getUrl calls see whatever the provider already holds.
        new HttpCall(client, request).enqueue(urlCallback);

        registerActivityLifecycleCallbacks(new LifecycleTracker(this));
        new Thread(new InitTask(this)).start();

        UMConfigure.setLogEnabled(PluginBridge.debugMode);
        UMConfigure.init(LiveApplication.appContext, "YOUR_UMENG_APP_KEY", "default", 2, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
    }
}
