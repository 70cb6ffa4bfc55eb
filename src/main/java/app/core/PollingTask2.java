/*
 * Fetches a login-polling response through PluginBridge.get and, in the background step, turns its
 * data object into a LoginRequest. The post-execute step needs both a ticket and a QR url. With
 * both, it keeps the request in the session map and saves the ticket to SharedPreferences. When a
 * hook is set, it also turns the url into a QR bitmap for the presenter's view. url, params and
 * listener are read from fields set before the task runs, and listener is cast to
 * LoginPollListener.
 */
package app.core;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PollingTask2 extends BackgroundTask {

    public Map<String, String> params;
    public String url;
    public boolean retried = false;

    public PollListener listener;

    @Override
    public LoginRequest doInBackground() {
        // An empty url gives null, which onPostExecute reports through onFailed.
        if (TextUtils.isEmpty(url))
            return null;

        JSONObject data;
        LoginRequest request;
        try {
            String content = PluginBridge.get(url, params);
            if (TextUtils.isEmpty(content))
                return null;

            JSONObject json = new JSONObject(content);
            // A missing errCode throws, and the result is null.
            int errCode = json.getInt("errCode");
            // retry once when the server answers with error 101
            if (errCode == 101 && !retried) {
                // This class never resets retried, so one task object retries at most once. The
                // recursive call reads url and params again.
                retried = true;
                return doInBackground();
            }

            data = json.getJSONObject("data");
            if (data == null) {
                return null;
            }

            // The request exists only once the response has parsed and held a data object. Any
            // failure before this point returns null.
            request = new LoginRequest();
        } catch (Exception e) {
            return null;
        }

        // Each field is read on its own, so a missing key leaves only that field at its default.
        try {
            request.pollingTime = data.getInt("pollingTime");
        } catch (Exception ignored) {}
        try {
            request.ticket = data.getString("ticket");
        } catch (Exception ignored) {}
        try {
            request.qrUrl = data.getString("url");
        } catch (Exception ignored) {}
        try {
            request.code = data.getString("code");
        } catch (Exception ignored) {}
        try {
            data.getString("scanType");
        } catch (Exception ignored) {}

        // Every key of extra is copied as a string. headers is assigned only after the whole loop,
        // so a failure on any key leaves headers unset rather than partly filled.
        try {
            JSONObject extra = data.getJSONObject("extra");
            if (extra != null) {
                Iterator<String> keys = extra.keys();

                if (keys != null && keys.hasNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    String key = null;
                    while (keys.hasNext()) {
                        key = keys.next();
                        map.put(key, extra.getString(key));
                    }
                    request.headers = map;
                }
            }
        } catch (Exception ignored) {}

        return request;
    }

    @Override
    public void onPostExecute(Object result) {
        LoginRequest request = (LoginRequest) result;
        // A null result from any failed fetch or parse goes straight to onFailed.
        if (request == null) {
            if (listener != null) {
                ((LoginPollListener) listener).onFailed();
            }
            return;
        }
        if (listener != null) {
            LoginPollListener pollListener = (LoginPollListener) listener;
            // A request that lacks either the ticket or the QR url counts as a failure, even
            // though parsing succeeded.
            if (!TextUtils.isEmpty(request.ticket) && !TextUtils.isEmpty(request.qrUrl)) {
                SessionConfig session = pollListener.session;
                if (session.entries == null)
                    session.entries = new HashMap<>();
                // A null key is stored under "" here, and the same applies to the "ticket_"
                // preference key.
                session.entries.put(pollListener.key == null ? "" : pollListener.key, request);

                PreferenceHolder holder = session.prefs;
                if (holder != null) {
                    String ticket = request.ticket;
                    String key = pollListener.key;

                    SharedPreferences.Editor editor = holder.editor;
                    if (editor != null) {
                        StringBuilder prefKey = new StringBuilder("ticket_");
                        if (key == null)
                            key = "";
                        prefKey.append(key);

                        // apply writes the preference asynchronously. For key "tv" the entry is
                        // stored as ticket_tv.
                        editor.putString(prefKey.toString(), ticket).apply();
                    }
                }

                LoginHook hook = pollListener.hook;
                if (hook != null) {

                    String key = pollListener.key;
                    String qrUrl = request.qrUrl;
                    // The hook is cast to LoginPresenter.LoginHookImpl to reach its presenter, so
                    // any other LoginHook type throws here.
                    LoginPresenter presenter = ((LoginPresenter.LoginHookImpl) hook).presenter;
                    if (presenter.qrUrls == null)
                        presenter.qrUrls = new HashMap<>();
                    // Keyed by the raw key, which may be null here, unlike the session map.
                    if (!TextUtils.isEmpty(qrUrl)) {
                        presenter.qrUrls.put(key, qrUrl);
                    }

                    // Bitmaps are handled only while the presenter is active. Otherwise the url is
                    // only recorded in qrUrls.
                    if (presenter.active) {
                        // If the presenter already holds a bitmap for this same url, that bitmap
                        // is delivered again without being regenerated, and checkLogin is called.
                        if (presenter.qrBitmap != null && !TextUtils.isEmpty(presenter.qrUrl) && presenter.qrUrl.equals(qrUrl)) {
                            ImageLoadListener view = presenter.view;
                            if (view != null) {
                                view.onBitmapLoaded(presenter.qrBitmap);
                            }
                            Analytics.instance.checkLogin(presenter.listener, presenter.loginKey);
                        } else if (!TextUtils.isEmpty(qrUrl)) {
                            // The previous bitmap is held so it can be recycled after the new one
                            // has been delivered.
                            Bitmap oldBitmap = presenter.qrBitmap;
                            try {
                                // presenter.qrUrl changes only if creation did not throw.
                                presenter.qrBitmap = PluginBridge.createQrBitmap(qrUrl, presenter.qrSize, 0);
                                presenter.qrUrl = qrUrl;
                            } catch (Throwable ignored) {
                            }

                            Bitmap bitmap = presenter.qrBitmap;
                            if (bitmap != null) {
                                ImageLoadListener view = presenter.view;
                                if (view != null) {
                                    view.onBitmapLoaded(bitmap);
                                }
                                Analytics.instance.checkLogin(presenter.listener, presenter.loginKey);
                                presenter.recycleBitmap();
                                if (oldBitmap != null) {
                                    try {
                                        oldBitmap.recycle();
                                    } catch (Throwable ignored) {
                                    }
                                }
                            } else {
                                // With no bitmap, the view is told that loading has started.
                                ImageLoadListener view = presenter.view;
                                if (view != null) {
                                    view.onLoadStart();
                                }
                            }
                        }
                    }
                }
            } else {
                pollListener.onFailed();
            }
        }
    }
}
