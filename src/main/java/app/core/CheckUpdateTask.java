/*
 * Checks for an update over HTTP in the background, using the first UpdateConfig for the URL,
 * request settings and parser. The body is read whole, gunzipped when marked so, and parsed into
 * an UpdateInfo. Each failure goes to the listener's onError as an UpdateException and leaves the
 * result null, so onPostExecute calls onSuccess only after a successful parse.
 */
package app.core;

import android.util.Log;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

public class CheckUpdateTask extends AsyncTaskBase {

    public final UpdateListener callback;
    /**
     * Read chunk size in bytes, 0x1000 = 4096; the whole body still ends up in memory whatever
     * this value is.
     */
    public int bufferSize = 0x1000;

	@Override
    public Object doInBackground(Object[] params) {
        // The array itself must be an UpdateConfig[] at runtime; a plain Object[] holding configs
        // fails this cast.
        UpdateConfig[] args = (UpdateConfig[]) params;
        InputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        UpdateInfo info = null;

        // An empty array reports code 2 and returns null; otherwise only the first config is used.
        if (0 >= args.length) {
            Log.e("CheckUpdateTask", "There is no update.");
            UpdateException e = new UpdateException(2);
            if (this.callback != null) {
                this.callback.onError(e);
            }
        } else {
            UpdateConfig config = args[0];

            // isNetworkUrl is false for null or non-http(s) URLs, which get the same code 2 before
            // any network access.
            if (!URLUtil.isNetworkUrl(config.url)) {
                Log.e("CheckUpdateTask", "Check update url is not valid");
                UpdateException e = new UpdateException(2);
                if (this.callback != null) {
                    this.callback.onError(e);
                }
            } else {
                ResponseParser parser = config.parser;
                if (parser != null) {
                    try {
                        HttpURLConnection conn = this.openConnection(config);
                        int code = conn.getResponseCode();
                        // Any status other than 200, including a second redirect, becomes an error
                        // whose message carries the status.
                        if (code != HttpURLConnection.HTTP_OK) {
                            UpdateException e = new UpdateException("response code error, code :" +
                                                              conn.getResponseCode());
                            if (this.callback != null) {
                                this.callback.onError(e);
                            }
                        } else {
                            bos = new ByteArrayOutputStream();
                            String contentEncoding = conn.getHeaderField("Content-Encoding");
                            // The match ignores case and works by substring, so a value such as
                            // x-gzip also selects decompression.
                            if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                                inputStream = new GZIPInputStream(conn.getInputStream());
                            } else {
                                inputStream = conn.getInputStream();
                            }
                            byte[] buffer = new byte[bufferSize];
                            int count;
                            while (-1 != (count = inputStream.read(buffer))) {
                                bos.write(buffer, 0, count);
                            }
                            // toString decodes with the platform default charset; a null parse
                            // result reports code 4 and info stays null.
                            info = (UpdateInfo) parser.parse(bos.toString());
                            if (info == null) {
                                UpdateException e = new UpdateException(4);
                                if (this.callback != null) {
                                    this.callback.onError(e);
                                }
                            }
                        }
                    } catch (MalformedURLException e) {
                        UpdateException ue = new UpdateException(1, e);
                        if (this.callback != null) {
                            this.callback.onError(ue);
                        }
                    } catch (IOException e) {
                        UpdateException ue = new UpdateException(1, e);
                        if (this.callback != null) {
                            this.callback.onError(ue);
                        }
                    } catch (UpdateException e) {
						if (this.callback != null) {
							this.callback.onError(e);
						}
                    } finally {
                        PluginBridge.closeQuietly(bos);
                        PluginBridge.closeQuietly(inputStream);
                    }
                } else {
                    // A config without a parser gets code 3 before any connection is opened.
                    UpdateException e = new UpdateException(3);
                    if (this.callback != null) {
                        this.callback.onError(e);
                    }
                }
            }
        }
        return info;
    }

    public final HttpURLConnection openConnection(UpdateConfig config) throws IOException {
        URL url = new URL(config.url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        this.configureConnection(conn, config);
        // Reading the status sends the request, so the redirect check sees the server's reply; for
        // a followed redirect, the caller's getResponseCode sends the second request.
        int status = conn.getResponseCode();
        Log.i("CheckUpdateTask", "HTTP status code: " + status);
        // Only 302, 301 and 303 are followed, and only once; a Location that is not an http(s) URL
        // leaves the redirect response for the caller to reject.
        if ((status == HttpURLConnection.HTTP_MOVED_TEMP)
                || (status == HttpURLConnection.HTTP_MOVED_PERM)
                || status == HttpURLConnection.HTTP_SEE_OTHER) {
            String location = conn.getHeaderField("Location");
            if (URLUtil.isNetworkUrl(location)) {
                // The cookie comes from the redirect response and must be set before the new request connects
                final String cookie = conn.getHeaderField("Set-Cookie");
                conn.disconnect();
                // The new connection gets the same method, timeouts and headers, so a POST config
                // is sent again as POST even after a 303.
                conn = (HttpURLConnection) new URL(location).openConnection();
                this.configureConnection(conn, config);
                if (cookie != null && !cookie.isEmpty()) {
                    conn.setRequestProperty("Cookie", cookie);
                }
            }
        }
        return conn;
    }

    public final void configureConnection(HttpURLConnection conn, UpdateConfig config) throws ProtocolException {
        conn.setRequestMethod(config.method);
        conn.setConnectTimeout(config.connectTimeout);
        conn.setReadTimeout(config.readTimeout);
        if (config.headers != null) {
            for (Iterator<Entry<String, String>> iter = config.headers.entrySet().iterator();
                    iter.hasNext(); ) {
                Entry<String, String> header = iter.next();
                // addRequestProperty appends, so a configured header goes out alongside any value
                // already set for that name instead of replacing it.
                conn.addRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    public CheckUpdateTask(UpdateListener listener) {
        this.callback = listener;
    }

    @Override
    public void onPostExecute(Object result) {
        // Failures were already reported from doInBackground, so a null result triggers nothing
        // here.
        if (result != null && this.callback != null) this.callback.onSuccess((UpdateInfo) result);
    }
}
