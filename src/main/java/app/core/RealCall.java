/*
 * Wraps one ApiRequest for a single asynchronous run: enqueue marks the call executed under a
 * lock, then hands an AsyncCall to the client's dispatcher. AsyncCall.execute opens an
 * HttpURLConnection with the client's timeouts and sends any body. It reports exactly one result
 * to the HttpCallback: onFailure for I/O errors or non-2xx codes, otherwise onResponse with a
 * ResponseBody over the open stream. Every run ends by telling the dispatcher it has finished.
 */
package app.core;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** A call: one request, run once on the client's dispatcher. */
public class RealCall {

    public final HttpClient client;
    public final ApiRequest originalRequest;
    /**
     * Guarded by the instance lock in enqueue; once it is true, a second enqueue throws
     * IllegalStateException.
     */
    public boolean executed;

    public RealCall(HttpClient client, ApiRequest request) {
        this.client = client;
        this.originalRequest = request;
    }

    public void enqueue(HttpCallback callback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        client.dispatcher.enqueue(new AsyncCall(this, callback));
    }

    /** The asynchronous run of a call: an HttpURLConnection exchange. */
    public static final class AsyncCall extends Call {
        public final RealCall call;
        public final HttpCallback callback;

        AsyncCall(RealCall call, HttpCallback callback) {
            super("OkHttp %s", call.originalRequest.url);
            this.call = call;
            this.callback = callback;
        }

        @Override
        public void execute() {
            // Set just before a callback is invoked, so an IOException thrown after that point,
            // including one from the callback itself, is only logged and the callback is never
            // told twice.
            boolean signalled = false;
            try {
                ApiRequest request = call.originalRequest;
                HttpURLConnection conn = (HttpURLConnection) request.url.url.openConnection();
                conn.setConnectTimeout(call.client.connectTimeout);
                conn.setReadTimeout(call.client.readTimeout);
                conn.setRequestMethod(request.method);
                if (request.body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.body.bytes());
                    }
                }
                int code = conn.getResponseCode();
                // Only codes 200 to 299 succeed; a 404, for example, fails with "HTTP 404" plus
                // the URL, and no body is read.
                if (code < 200 || code >= 300) {
                    conn.disconnect();
                    signalled = true;
                    callback.onFailure(call, new IOException("HTTP " + code + " " + request.url));
                    return;
                }
                // getContentLengthLong gives -1 when the length is unknown; the stream is not
                // closed here, because the callback's ResponseBody owns it.
                final long contentLength = conn.getContentLengthLong();
                InputStream in = conn.getInputStream();
                final BufferedSourceStream source = new BufferedSourceStream(in);
                signalled = true;
                callback.onResponse(call, new ResponseBody() {
                    @Override
                    public long contentLength() {
                        return contentLength;
                    }

                    @Override
                    public BufferedSourceStream source() {
                        return source;
                    }
                });
            } catch (IOException e) {
                if (signalled) {
                    Log.i("HttpCall", "Callback failure for " + call.originalRequest.url, e);
                } else {
                    callback.onFailure(call, e);
                }
            } finally {
                // Runs on every path, including the early return after a failed status.
                call.client.dispatcher.finished(call.client.dispatcher.runningAsyncCalls, this, true);
            }
        }
    }
}
