package app.core;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** A call: one request, run once on the client's dispatcher. */
public class wp {

    public final HttpClient client;
    /** The request. */
    public final ApiRequest d;
    public boolean executed;

    public wp(HttpClient client, ApiRequest request) {
        this.client = client;
        this.d = request;
    }

    public void enqueue(HttpCallback callback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        client.dispatcher.enqueue(new b(this, callback));
    }

    /** The asynchronous run of a call: an HttpURLConnection exchange. */
    public static final class b extends Call {
        public final wp this$0;
        public final HttpCallback callback;

        b(wp call, HttpCallback callback) {
            super("OkHttp %s", call.d.a_3);
            this.this$0 = call;
            this.callback = callback;
        }

        @Override
        public void execute() {
            boolean signalled = false;
            try {
                ApiRequest request = this$0.d;
                HttpURLConnection conn = (HttpURLConnection) request.a_3.url.openConnection();
                conn.setConnectTimeout(this$0.client.connectTimeout);
                conn.setReadTimeout(this$0.client.readTimeout);
                conn.setRequestMethod(request.method);
                if (request.body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.body.bytes());
                    }
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    conn.disconnect();
                    signalled = true;
                    callback.onFailure(this$0, new IOException("HTTP " + code + " " + request.a_3));
                    return;
                }
                final long contentLength = conn.getContentLengthLong();
                InputStream in = conn.getInputStream();
                final BufferedSourceStream source = new BufferedSourceStream(in);
                signalled = true;
                callback.onResponse(this$0, new ResponseBody() {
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
                    Log.i("HttpCall", "Callback failure for " + this$0.d.a_3, e);
                } else {
                    callback.onFailure(this$0, e);
                }
            } finally {
                this$0.client.dispatcher.finished(this$0.client.dispatcher.runningAsyncCalls, this, true);
            }
        }
    }
}
