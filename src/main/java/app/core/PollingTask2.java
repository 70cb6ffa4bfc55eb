package app.core;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches login polling data; on success it stores the ticket and refreshes the QR code shown by
 * the presenter.
 */
public class PollingTask2 extends BackgroundTask {

    public Map<String, String> params;
    public String url;
    public boolean retried = false;

    public PollListener listener;

    @Override
    public LoginRequest doInBackground() {
        if (TextUtils.isEmpty(url))
            return null;

        JSONObject jsonData;
        LoginRequest info;
        try {
            String content = PluginBridge.get(url, params);
            if (TextUtils.isEmpty(content))
                return null;

            JSONObject json = new JSONObject(content);
            // The key here is "errCode", unlike "errcode" in the update response; JSON keys are
            // case-sensitive.
            int errCode = json.getInt("errCode");
            // retry once when the server answers with error 101
            if (errCode == 101 && !retried) {
                // The flag is never reset, so one instance retries at most once in its lifetime.
                retried = true;
                return doInBackground();
            }

            jsonData = json.getJSONObject("data");
            if (jsonData == null) {
                return null;
            }

            info = new LoginRequest();
        } catch (Exception e) {
            return null;
        }

        // Each field is read on its own, so a missing key leaves only that field at its default.
        // Fields are renamed: ticket goes to url, url goes to body, code goes to sign.
        try {
            info.type = jsonData.getInt("pollingTime");
        } catch (Exception ignored) {}
        try {
            info.url = jsonData.getString("ticket");
        } catch (Exception ignored) {}
        try {
            info.body = jsonData.getString("url");
        } catch (Exception ignored) {}
        try {
            info.sign = jsonData.getString("code");
        } catch (Exception ignored) {}
        try {
            jsonData.getString("scanType");
        } catch (Exception ignored) {}

        try {
            JSONObject extra = jsonData.getJSONObject("extra");
            if (extra != null) {
                Iterator<String> keys = extra.keys();

                // headers stays unset when extra is empty; one failing value discards the whole
                // map.
                if (keys != null && keys.hasNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    String key = null;
                    while (keys.hasNext()) {
                        key = keys.next();
                        map.put(key, extra.getString(key));
                    }
                    info.headers = map;
                }
            }
        } catch (Exception ignored) {}

        return info;
    }

    @Override
    public void onPostExecute(Object result) {
        LoginRequest info = (LoginRequest) result;
        // A null result means the fetch or parse failed. The listener must be a LoginPollListener.
        if (info == null) {
            if (listener != null) {
                LoginPollListener listener2 = (LoginPollListener) listener;
                listener2.onFailed();
            }
            return;
        }
        if (listener != null) {
            LoginPollListener listener2 = (LoginPollListener) listener;
            // Both the ticket and the url are required; otherwise this counts as a failure.
            if (!TextUtils.isEmpty(info.url) && !TextUtils.isEmpty(info.body)) {
                SessionConfig session = listener2.session;
                if (session.entries == null)
                    session.entries = new HashMap<>();
                // A null id is stored under "" here, and the same applies to the "ticket_"
                // preference key.
                session.entries.put(listener2.id == null ? "" : listener2.id, info);

                PreferenceHolder holder = session.prefs;
                if (holder != null) {
                    String val = info.url;
                    String key = listener2.id;

                    SharedPreferences.Editor editor = holder.editor;
                    if (editor != null) {
                        StringBuilder prefKey = new StringBuilder("ticket_");
                        if (key == null)
                            key = "";
                        prefKey.append(key);

                        editor.putString(prefKey.toString(), val).apply();
                    }
                }

                LoginHook hook = listener2.hook;
                if (hook != null) {

                    String key = listener2.id;
                    String val = info.body;
                    LoginPresenter presenter = ((LoginPresenter.LoginHookImpl) hook).presenter;
                    if (presenter.params == null)
                        presenter.params = new HashMap<>();
                    // Keyed by the raw id, which may be null here, unlike the session map.
                    if (!TextUtils.isEmpty(val)) {
                        ((LoginPresenter.LoginHookImpl) hook).presenter.params.put(key, val);
                    }

                    presenter = ((LoginPresenter.LoginHookImpl) hook).presenter;
                    if (presenter.active) {
                        // If the url matches the one the current bitmap was built from, reuse that
                        // bitmap and restart polling without drawing a new code.
                        if (presenter.qrBitmap != null && !TextUtils.isEmpty(presenter.token) && ((LoginPresenter.LoginHookImpl) hook).presenter.token.equals(val)) {
                            presenter = ((LoginPresenter.LoginHookImpl) hook).presenter;
                            ImageLoadListener view = presenter.view;
                            if (view != null) {
                                view.onBitmapLoaded(presenter.qrBitmap);
                            }
                            Analytics.instance.checkLogin(((LoginPresenter.LoginHookImpl) hook).presenter.listener, ((LoginPresenter.LoginHookImpl) hook).presenter.loginKey);
                        } else if (!TextUtils.isEmpty(val)) {
                            presenter = ((LoginPresenter.LoginHookImpl) hook).presenter;
                            // The old bitmap is kept so it can be recycled only after the new one
                            // is shown.
                            Bitmap bitmap1 = presenter.qrBitmap;
                            try {
                                // token changes only if creation did not throw.
                                presenter.qrBitmap = PluginBridge.createQrBitmap(val, presenter.state, 0);
                                ((LoginPresenter.LoginHookImpl) hook).presenter.token = val;
                            } catch (Throwable ignored) {
                            }

                            presenter = ((LoginPresenter.LoginHookImpl) hook).presenter;
                            Bitmap bitmap2 = presenter.qrBitmap;
                            if (bitmap2 != null) {
                                ImageLoadListener view = presenter.view;
                                if (view != null) {
                                    view.onBitmapLoaded(bitmap2);
                                }
                                Analytics.instance.checkLogin(((LoginPresenter.LoginHookImpl) hook).presenter.listener, ((LoginPresenter.LoginHookImpl) hook).presenter.loginKey);
                                ((LoginPresenter.LoginHookImpl) hook).presenter.recycleBitmap();
                                if (bitmap1 != null) {
                                    try {
                                        bitmap1.recycle();
                                    } catch (Throwable ignored) {
                                    }
                                }
                            } else {
                                // There is no bitmap to show, so the view is told that loading has
                                // started instead.
                                ImageLoadListener view = presenter.view;
                                if (view != null) {
                                    view.onLoadStart();
                                }
                            }
                        }
                    }
                }
            } else {
                listener2.onFailed();
            }
        }
    }
}
