/*
 * Checks how the app's API config reaches apis.prefs. The start-up call in LiveApplication stores
 * one URL per ApiEndpoints value, and UrlProvider reads a stored URL back and falls back to
 * defaultUrl when none is stored. A config answer with an error code, or a failed request, leaves
 * the stored URLs as they were. fetchConfig repeats the start-up call through HttpCall and
 * UrlCallback, and awaitCalls waits on the client's dispatcher so the assertions see what the
 * callback wrote.
 */
package com.ralredor.fasttv.main;

import static com.ralredor.fasttv.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.ApiEndpoints;
import app.core.ApiRequest;
import app.core.ClientHolder;
import app.core.Dispatcher;
import app.core.HttpCall;
import app.core.UrlCallback;
import app.core.UrlProvider;

import com.ralredor.fasttv.stub.ApiServer;
import com.ralredor.fasttv.stub.ConfigHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start: the API config is fetched and each endpoint's URL stored in apis.prefs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static {
        ApiServer.start();
    }

    @After
    public void serverAnswers() {
        // Restores a successful config answer for the next test.
        ConfigHandler.errCode = 0;
    }

    private static SharedPreferences apis() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apis.prefs", Context.MODE_PRIVATE);
    }

    /** Waits until the client's calls (the one LiveApplication started, or the test's) are done. */
    private static void awaitCalls() throws Exception {
        Dispatcher dispatcher = ClientHolder.getInstance().client.dispatcher;
        // Polls until the dispatcher has no call running, which covers both the start-up call and
        // the test's own.
        await(() -> dispatcher.runningCallsCount() == 0);
    }

    /** The config call as LiveApplication.onCreate makes it. */
    private static void fetchConfig(String url) {
        ApiRequest request = new ApiRequest.Builder().url(url).method("GET", null).build();
        new HttpCall(ClientHolder.getInstance().client, request).enqueue(new UrlCallback(UrlProvider.instance));
    }

    @Test
    public void startStoresTheConfiguredUrlsAndTheyAreReadBack() throws Exception {
        // The start-up config call may still be running when the test begins.
        awaitCalls();

        for (ApiEndpoints endpoint : ApiEndpoints.values()) {
            // Each endpoint's stored URL is the server base followed by that endpoint's path.
            assertEquals(ApiServer.start().base() + endpoint.path, apis().getString(endpoint.name(), null));
        }
        // Overwriting one URL and removing another shows that getUrl returns the stored value and
        // falls back to the default when none is stored.
        apis().edit().putString("API_PROGRAM", "http://127.0.0.1:1/epg").remove("API_USER_INFO").apply();
        assertEquals("http://127.0.0.1:1/epg", UrlProvider.instance.getUrl(ApiEndpoints.API_PROGRAM));
        assertEquals(ApiEndpoints.API_USER_INFO.defaultUrl(), UrlProvider.instance.getUrl(ApiEndpoints.API_USER_INFO));
    }

    @Test
    public void anErrCodeOrAFailedCallKeepsTheStoredUrls() throws Exception {
        awaitCalls();
        apis().edit().putString("API_PROGRAM", "http://127.0.0.1:1/epg").apply();

        // errCode 2 makes the config answer carry an error code, and the stored override must
        // survive it.
        ConfigHandler.errCode = 2;
        fetchConfig(ApiEndpoints.API_CONFIG.defaultUrl());
        awaitCalls();
        assertEquals("http://127.0.0.1:1/epg", UrlProvider.instance.getUrl(ApiEndpoints.API_PROGRAM));

        // A path the server has no config for, so this call gives no usable config either.
        fetchConfig(ApiEndpoints.server() + "/api/v1/none");
        awaitCalls();
        assertEquals("http://127.0.0.1:1/epg", UrlProvider.instance.getUrl(ApiEndpoints.API_PROGRAM));
    }
}
