package app.core;

import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts one upgrade event as JSON to config.statUrl and logs the response code; every error is logged,
 * never thrown.
 */
public class StatReporter implements Runnable {
    public final int action;
    public final int result;
    public final UpgradeContext config;

    @Override
    public void run() {
        String url = config.statUrl;
        JSONObject report = new JSONObject();
        String data = null;
        try {
            report.put("uid", config.uid);
            report.put("uuid", config.uuid);
            report.put("appid", config.appId);
            // appver is always sent as an empty string.
            report.put("appver", "");
            JSONObject event = new JSONObject();
            event.put("id", "upgrade");
            event.put("module", "sce");
            event.put("act", action);
            event.put("ret", result);
            event.put("net", config.networkType);
            // Build strings are URL-encoded with the platform default charset, so a space becomes
            // '+' inside the JSON value.
            event.put("osver", URLEncoder.encode(Build.VERSION.RELEASE));
            event.put("vendor", URLEncoder.encode(Build.MANUFACTURER));
            event.put("model", URLEncoder.encode(Build.MODEL));
            event.put("lver", config.localVersion);
            event.put("sver", config.serverVersion);
            JSONArray events = new JSONArray();
            events.put(event);
            report.put("el", events);
            data = report.toString();
        } catch (Exception e) {
            data = null;
        }
        LogUtil2.debug("[Func.dataReport] start sce the statistical report,data: " + data);
        HttpURLConnection conn = null;
        try {
            // 发送请求
            String proxy = Proxy.getDefaultHost();
            URLConnection urlConnection;
            if (TextUtils.isEmpty(proxy)) {
                URL target = new URL(url);
                urlConnection = target.openConnection();
            } else if (url.startsWith("http://127.0.0.1")) {
                URL target = new URL(url);
                java.net.Proxy proxyInfo = java.net.Proxy.NO_PROXY;
                urlConnection = target.openConnection(proxyInfo);
            } else {
                URL target = new URL(url);
                java.net.Proxy proxyInfo = new java.net.Proxy(java.net.Proxy.Type.HTTP, new
                        InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
                urlConnection = target.openConnection(proxyInfo);
            }

            conn = (HttpURLConnection) urlConnection;
            // Connection: close keeps the socket from being held for reuse after this single
            // report.
            conn.addRequestProperty("Connection", "close");
            conn.setRequestProperty("User-Agent", "Dsj/Log1.0(Android)");
            // Only a 10-second read timeout is set here.
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Opening the output stream already connects, so the later connect() has no further
            // effect. getResponseCode sends the body and waits for the status.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes(data);//发送数据
            conn.connect();
            int code = conn.getResponseCode();
            LogUtil2.info("[Func.dataReport] sce the statistical report responseCode value: " + code);
        } catch (Exception e) {
            LogUtil2.error("[Func.dataReport] " + e.toString());
        } finally {
            if (conn != null) {
                // disconnect runs in finally whether or not the send succeeded.
                conn.disconnect();
            }
        }

    }

    /**
     * action and result are written into the event as act and ret.
     */
    public StatReporter(UpgradeContext config, int action, int result) {
        this.config = config;
        this.action = action;
        this.result = result;
    }
}
