/*
 * Reads the engine's port from ServiceHelper at run time and, only when it is positive, sends an
 * HTTP request for the command path on the loopback interface. The response status or the error is
 * logged.
 */
package app.core;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/** Sends one control command (path?query) to the SCE engine's local port. */
public class SceCommandTask implements Runnable {
    public final ServiceHelper helper;
    public final String command;

    public SceCommandTask(ServiceHelper helper, String command) {
        this.helper = helper;
        this.command = command;
    }

    @Override
    public void run() {
        long port = helper.getServicePort();
        if (port <= 0) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            // NO_PROXY keeps a configured system proxy from intercepting the loopback request.
            conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + command).openConnection(Proxy.NO_PROXY);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // getResponseCode sends the request and waits for the reply; the body is never read,
            // and the connect and read timeouts are five seconds each.
            LogUtil2.debug("[SceCommandTask] " + command + ": " + conn.getResponseCode());
        } catch (Exception e) {
            LogUtil2.error("[SceCommandTask] " + command + ": " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
