/*
 * Repeatedly requests a login status URL in the background and reads the errCode from each JSON
 * reply. Code 0 parses the result and stops. Codes 6, 4010, 12 and 11006 keep polling, and any
 * other code stops with the reply's msg. The loop also ends on cancel, on a non-positive interval,
 * or when the timeout passes, and then returns -1. onPostExecute turns the returned code into
 * listener calls on a LoginPollCallback, saving the login data to preferences first on success.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * 轮询接口，直到返回结果、被取消或超时
 */
public class PollingTask<T> extends BackgroundTask {

    public String url;
    public Renderer signer;
    public Map<String, String> params;
    /**
     * Seconds between requests. A value of 0 or less ends the loop after the first pass, returning
     * -1 unless that reply already stopped it.
     */
    public int pollInterval;
    public int timeoutMinutes = 5;//设置默认轮询超时时间(5分钟)
    public PollingCallback callback;
    public ResponseParser<T> parser;//通用解析器
    public T result;
    /**
     * Volatile, so a cancel set from another thread is seen. The loop checks it only after a pass
     * and its sleep, and onPostExecute drops the outcome once it is set.
     */
    public volatile boolean cancelled = false;
    public long startTime;
    /**
     * Keeps the 11006 notification to at most one post per task.
     */
    public boolean notified = false;
    public AccountStatusListener scanListener;

    public String message = "";//提示消息

    @Override
    public Object doInBackground() {
        startTime = System.currentTimeMillis();//第一次轮询时间
        do {
            try {
                String u = url;
                if (signer != null) {
                    // The signer rewrites the URL with params on every pass, so each request is
                    // built anew.
                    u = signer.render(u, params);
                }
                String response = PluginBridge.get(u, params);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    // A reply without an integer errCode throws, is logged below and is retried
                    // like a network error.
                    int errCode = json.getInt("errCode");
                    if (errCode == 0) {
                        this.result = parser.parse(response);
                    }
                    if (errCode == 0) {//登录成功结束本次轮询
                        return errCode;
                    }
                    if (errCode == 11006 && !notified) {
                        // PollingNotifyTask is posted to the handler, and polling continues after
                        // an 11006.
                        handler.post(new PollingNotifyTask(this));
                        notified = true;
                    }
                    if (errCode == 12) {//需要更新轮询间隔
                        JSONObject data = null;
                        try {
                            data = json.getJSONObject("data");
                        } catch (Throwable th) {
                        }
                        if (data != null) {
                            try {
                                // The new interval applies from the next sleep onward; a value of
                                // 0 or less ends polling after this pass with -1.
                                this.pollInterval = data.getInt("pollingInterval");
                            } catch (Throwable e) {
                            }
                        }
                    }
                    // 6、4010、12、11006 继续轮询，其余错误码直接返回
                    if (errCode != 6 && errCode != 4010 && errCode != 12 && errCode != 11006) {
                        try {
                            this.message = json.getString("msg");//错误信息
                        } catch (Exception err) {
                        }
                        return errCode;
                    }
                }
            } catch (Exception e) {
                Log.e("PollingTask", "", e);
            }
            // The sleep also follows a failed request, so errors are retried at the normal pace.
            // An interrupt only prints the trace, and polling goes on.
            if (pollInterval > 0) {
                try {
                    Thread.sleep(pollInterval * 1000);//轮询间隔时间
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (pollInterval > 0 && !cancelled && System.currentTimeMillis() - startTime < timeoutMinutes * 60 * 1000);//超时以后结束轮询
        // -1 is kept apart from server codes; onPostExecute treats it as timeout.
        return -1;
    }

    @Override
    public void onPostExecute(Object o) {
        // callback must be a LoginPollCallback whenever it is non-null, since each branch casts
        // it.
        Integer errCode = (Integer) o;
        if (cancelled) {//被忽略 终止轮询
            return;
        }
        if (errCode == -1) {//超时
            if (callback != null) {//轮询超时回调
                LoginStatusListener listener = ((LoginPollCallback) callback).listener;
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        } else if (errCode == 0) {//errCode == 0 代表账号登录成功
            if (callback != null) {
                // Success needs a LoginResult with both authorization and userId non-empty;
                // anything else reports onFailure.
                if (this.result != null && this.result instanceof LoginResult) {
                    LoginResult u = (LoginResult) this.result;
                    if (!TextUtils.isEmpty(u.authorization) && !TextUtils.isEmpty(u.userId)) {
                        //把登录信息保存进sp中
                        if (((LoginPollCallback) callback).session.prefs != null) {
                            // The four values are stored with separate apply() calls, re-reading
                            // the editor each time, and only then is onSuccess called.
                            SharedPreferences.Editor editor = ((LoginPollCallback) callback).session.prefs.editor;
                            if (editor != null) {
                                editor.putString("user_id", u.userId).apply();//保存用户名
                            }
                            editor = ((LoginPollCallback) callback).session.prefs.editor;
                            if (editor != null) {
                                editor.putString("authorization", u.authorization).apply();
                            }
                            editor = ((LoginPollCallback) callback).session.prefs.editor;
                            if (editor != null) {
                                editor.putLong("first_login_time", u.firstLoginTime).apply();
                            }
                            editor = ((LoginPollCallback) callback).session.prefs.editor;
                            if (editor != null) {
                                editor.putString("code", ((LoginPollCallback) callback).code).apply();
                            }
                        }
                        LoginStatusListener listener = ((LoginPollCallback) callback).listener;
                        if (listener != null) {
                            listener.onSuccess(u);//登录成功回调
                        }
                    } else {
                        LoginStatusListener listener = ((LoginPollCallback) callback).listener;
                        if (listener != null) {
                            listener.onFailure();//登录失败回调
                        }
                    }
                } else {
                    LoginStatusListener listener = ((LoginPollCallback) callback).listener;
                    if (listener != null) {
                        listener.onFailure();//登录失败回调
                    }
                }

            }
        } else {//登录失败
            if (callback != null) {
                LoginStatusListener listener = ((LoginPollCallback) callback).listener;
                if (listener != null) {
                    listener.onFailure();//登录失败回调
                }
            }
        }
    }

}
