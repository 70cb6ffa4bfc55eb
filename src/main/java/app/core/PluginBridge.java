/*
 * Static helpers for an app that loads a plugin class from a local file and drives playback
 * through it by reflection, plus HTTP, device-identifier and QR code utilities. initAll runs a
 * ResourceLoadTask per package name in parallel, then calls startPlugin, on a new thread if it was
 * called from the main thread. startPlugin stores pluginHandle, loads and starts the plugin class,
 * passes it parameters and the debug flag, and then signals the host. Later calls such as
 * playChannel, changeStream and stopPlay act only once pluginHandle holds a loaded class. The HTTP
 * helpers share applyRequestConfig and readResponseBytes and return empty strings on failure.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

public class PluginBridge {
    public static int state;
    public static String serverUrl;
    /**
     * Replaced by each startPlugin call; every reflective call first checks both this and its
     * pluginClass for null.
     */
    public static PluginHandle pluginHandle;
    public static String marketChannelName;
    public static String appId;
    /**
     * Passed to the plugin's setDebug during startPlugin.
     */
    public static boolean debugMode;
    public static String versionName;
    public static int versionCode;
    public static String packageName;
    public static boolean initialized;
    public static String deviceName = null;

    /**
     * Returns the body only for HTTP 200, unzipping it when Content-Encoding contains gzip. A null
     * conn gives null, and other status codes are logged and give null. Every path that returns
     * disconnects the connection.
     */
    public static byte[] readResponseBytes(HttpURLConnection conn) throws IOException {
        byte[] bytes = null;
        if (conn == null) {
            return null;
        } else if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream in;
            String contentEncoding = conn.getHeaderField("Content-Encoding");
            if (contentEncoding == null || !contentEncoding.toLowerCase().contains("gzip")) {
                in = conn.getInputStream();
            } else {
                in = new GZIPInputStream(conn.getInputStream());
            }
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                try {
                    while (true) {
                        // Copies up to 4096 bytes at a time until read returns -1 at end of
                        // stream.
                        int cnt = in.read(buffer);
                        if (cnt == -1) {
                            break;
                        }
                        out.write(buffer, 0, cnt);
                    }
                    bytes = out.toByteArray();
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    conn.disconnect();
                }
            }
        } else {
            Log.e("HttpUtils", ErrorLogger.begin("http fail reaponse code:").append(conn.getResponseCode()).toString());
        }
        conn.disconnect();
        return bytes;
    }

    /**
     * The parameters map is sent as request headers, not as a query string. Non-network urls,
     * non-200 responses and any exception all return an empty string, and the body is decoded with
     * the platform default charset.
     */
    public static String get(String url, Map<String, String> parameters) {
        try {
            HttpURLConnection conn = openConnection(url, "GET", parameters);
            if (conn == null) {
                return "";
            }
            byte[] bytes = readResponseBytes(conn);
            return bytes == null ? "" : new String(bytes);
        } catch (Exception e) {
            Log.e("HttpUtils", url, e);
            return "";
        }
    }

    /**
     * Joins the bytes as two-digit lowercase hex: with separator ":" the bytes {0x0A, 0xFF} give
     * "0a:ff". A null separator joins them with nothing between.
     */
    public static String toHex(byte[] buffer, String separator) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            // Masking with 255 removes sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(b & 255);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
            if (separator != null) {
                sb.append(separator);
            }
        }
        if (separator == null) {
            return sb.toString();
        }
        // Cuts at the last separator to drop the trailing one.
        return sb.substring(0, sb.lastIndexOf(separator));
    }

    /**
     * Returns null when there is no wlan0 interface or on any error, including a null hardware
     * address reaching toHex.
     */
    public static String getWlanMac() {
        String hexString = null;
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (!(networkInterface == null || networkInterface == null)) {
                hexString = toHex(networkInterface.getHardwareAddress(), ":");
            }
            return hexString;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null unless url is http or https, and an empty method defaults to GET.
     * getResponseCode sends the request, so the returned connection has already been answered
     * unless a redirect was taken.
     */
    public static HttpURLConnection openConnection(String url, String httpMethod, Map<String, String> headerMap) throws IOException {
        if (!URLUtil.isNetworkUrl(url)) {
            return null;
        }
        if (TextUtils.isEmpty(httpMethod)) {
            httpMethod = "GET";
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        applyRequestConfig(conn, httpMethod, headerMap);
        int responseCode = conn.getResponseCode();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("HTTP status code: ");
        stringBuilder.append(responseCode);
        Log.i("HttpUtils", stringBuilder.toString());
        // For 301, 302 or 303 with an http(s) Location, one hop is followed by hand. It opens a
        // new connection with the same method and headers, carrying any Set-Cookie value as
        // Cookie, and returns it before it is sent.
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
            String redirectUrl = conn.getHeaderField("Location");
            if (URLUtil.isNetworkUrl(redirectUrl)) {
                String cookie = conn.getHeaderField("Set-Cookie");
                conn.disconnect();
                conn = (HttpURLConnection) new URL(redirectUrl).openConnection();
                applyRequestConfig(conn, httpMethod, headerMap);
                if (!TextUtils.isEmpty(cookie)) {
                    conn.setRequestProperty("Cookie", cookie);
                }
            }
        }
        return conn;
    }

    /**
     * Sets the method, a 5 s connect timeout, a 10 s read timeout and automatic redirects. Headers
     * are added rather than set, so values for a repeated key accumulate.
     */
    public static void applyRequestConfig(HttpURLConnection conn, String httpMethod, Map<String, String> headerMap) throws ProtocolException {
        conn.setRequestMethod(httpMethod);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setInstanceFollowRedirects(true);
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Ignores null and logs and swallows any failure from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Log.e("HttpUtils", "closeSafely", e);
            }
        }
    }

    /**
     * Reads the first line printed by a cat process for the wlan0 address file; any exception sets
     * mac to null.
     */
    public static String getMacAddress() {
        String mac;
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(process.getInputStream()));
            mac = lnr.readLine();
            lnr.close();
            process.destroy();
        } catch (Throwable ex) {
            ex.printStackTrace();
            mac = null;
        }
        // Fall back to the network interface when the file is unreadable or holds the placeholder address
        return (isBlank(mac) || "02:00:00:00:00:00".equals(mac)) ? getWlanMac() : mac;
    }

    /**
     * Whitespace-only strings also count as blank.
     */
    public static boolean isBlank(String s) {
        if (s == null || s.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static File getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "download");
        // Permissions are applied only when the directory is created, not on later calls.
        if (!dir.exists()) {
            dir.mkdirs();
            // Only the app reads and writes it; others may pass through to an APK that
            // ApkUpdateDialog.install makes readable for the installer.
            dir.setReadable(true, true);
            dir.setWritable(true, true);
            dir.setExecutable(true, false);
        }
        return dir;
    }

    /**
     * Ensures the plugin file exists, publishes a new PluginHandle, loads the class named
     * PluginHandle.className from the file and calls its static startUp with ctx and id (null
     * becomes ""). Failures are only logged and leave pluginClass null, which later reflective
     * calls treat as no plugin.
     */
    public static void startPlugin(Context ctx, String id, LoadCallback callback) {
        ResourceCache cache = ResourceCache.instance;
        File localPluginFile = cache.getDir(ctx, "plugin");
        if (!localPluginFile.exists()) {
            cache.prepare(ctx, localPluginFile, "plugin");
        }
        PluginHandle handle = new PluginHandle();
        // The handle is published before its class is loaded, so a playChannel call in that window
        // returns -2.
        pluginHandle = handle;
        // Load the plugin class from the plugin file and start it up
        if (localPluginFile.exists()) {
            ClassLoader loader = AppUtil.createClassLoader(ctx, localPluginFile);
            if (loader != null) {
                try {
                    handle.pluginClass = loader.loadClass(PluginHandle.className);
                } catch (Throwable t) {
                    Log.e("PluginInvoker", "", t);
                }
            }
            if (handle.pluginClass != null) {
                try {
                    AppUtil.invokeMethod(null, handle.pluginClass, "startUp", new Object[]{ctx, id == null ? "" : id});
                } catch (Throwable t) {
                    Log.e("PluginInvoker", "", t);
                }
            }
        }
        if (callback != null) {
            // The callback is cast, so any LoadCallback other than a PlayerCallback throws
            // ClassCastException here.
            PlayerCallback playerCallback = (PlayerCallback) callback;
            Context context = playerCallback.host.owner.context;
            // routerMac is the Wi-Fi BSSID with its colons removed and upper-cased, or empty.
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", Analytics.instance.getUserId());
            params.put("authorization", Analytics.instance.getAuthorization());
            params.put("appId", StringUtils.orEmpty(appId));
            params.put("uuid", StringUtils.orEmpty(DeviceParams.getUuid(context)));
            params.put("routerMac", StringUtils.orEmpty(getWifiBssid(context)));
            params.put("marketChannelName", StringUtils.orEmpty(marketChannelName));
            if (!(pluginHandle == null || pluginHandle.pluginClass == null)) {
                try {
                    AppUtil.invokeMethod(null, pluginHandle.pluginClass, "initParams", new Object[]{params});
                } catch (Throwable t) {
                    Log.e("PluginInvoker", "", t);
                }
            }
            if (!(pluginHandle == null || pluginHandle.pluginClass == null)) {
                try {
                    AppUtil.invokeMethod(null, pluginHandle.pluginClass, "setDebug", new Object[]{Boolean.valueOf(debugMode)});
                } catch (Throwable t) {
                    Log.e("PluginInvoker", "", t);
                }
            }
            StartupLoader startupLoader = StartupLoader.instance;
            startupLoader.context = playerCallback.host.owner.context.getApplicationContext();
            // On the main thread, loading starts on a StartupLoadThread and onLoaded may run
            // before it ends; elsewhere load() finishes first.
            if (AppUtil.isMainThread()) {
                new StartupLoadThread(startupLoader).start();
            } else {
                startupLoader.load();
            }
            playerCallback.host.owner.onLoaded();
        }
    }

    public static void initAll(Context ctx, String url, Map<String, String> parameters, InitCallback callback) {
        ResourceCache cache = ResourceCache.instance;
        List futures = null;
        // A non-network url keeps the previous baseUrl, while params is always overwritten, even
        // with null.
        if (URLUtil.isNetworkUrl(url)) {
            cache.baseUrl = url;
        }
        cache.params = parameters;
        // Load all resource packages in parallel and wait for them
        ArrayList tasks = new ArrayList<>();
        tasks.add(new ResourceLoadTask(cache, ctx, "plugin"));
        tasks.add(new ResourceLoadTask(cache, ctx, "epg"));
        tasks.add(new ResourceLoadTask(cache, ctx, "pp"));
        tasks.add(new ResourceLoadTask(cache, ctx, "tvcore"));
        try {
            // If invokeAll throws, futures stays null, nothing is collected and the callback still
            // runs.
            futures = Executors.newCachedThreadPool().invokeAll(tasks);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ArrayList results = new ArrayList<>();
        if (futures != null && !futures.isEmpty()) {
            for (Future future : (List<Future>) futures) {
                try {
                    // Only finished tasks with a non-null result are kept; a task that threw is
                    // logged and skipped.
                    if (future.isDone() && future.get() != null) {
                        results.add(future.get());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (callback != null) {
            // callback must be a ChannelCallback; the plugin is started with a PlayerCallback
            // wrapping it.
            ChannelCallback channelCallback = (ChannelCallback) callback;
            Context context = channelCallback.owner.context;
            PlayerCallback playerCallback = new PlayerCallback(channelCallback);
            // From the main thread, startPlugin moves to a new thread, because it loads files and
            // classes and calls into the plugin.
            if (AppUtil.isMainThread()) {
                new Thread(new StartPluginRunnable(context, "com.ralredor.fasttv.play.LiveHost", playerCallback)).start();
            } else {
                startPlugin(context, "com.ralredor.fasttv.play.LiveHost", playerCallback);
            }
        }
    }

    /**
     * Returns null on any failure, including encoding errors; the bitmap is qrSize by qrSize in
     * RGB_565.
     */
    public static Bitmap createQrBitmap(String content, int qrSize, int padding) {
        try {
            int[] pixels = encodeQrCode(content, qrSize, padding);
            Bitmap bitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrSize);
            return bitmap;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Encodes with error correction level Q, UTF-8 text and padding as the margin hint, then maps
     * set cells to black and all others to white.
     */
    public static int[] encodeQrCode(String content, int qrSize, int padding) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable();
        hints.put(EncodeHintType.MARGIN, Integer.valueOf(padding));
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        BitMatrix bitMatrix = new QrEncoder().encode(content, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
        int[] pixels = new int[(qrSize * qrSize)];
        for (int y = 0; y < qrSize; y++) {
            for (int x = 0; x < qrSize; x++) {
                if (bitMatrix.get(x, y)) {
                    // Pixels are row-major: with qrSize 200, cell (x 3, y 1) lands at index 203.
                    pixels[(y * qrSize) + x] = Color.BLACK;
                } else {
                    pixels[(y * qrSize) + x] = Color.WHITE;
                }
            }
        }
        return pixels;
    }

    public static String formatMac(String mac) {
        // For example, "aa:bb:cc" becomes "AABBCC"; null or blank input gives an empty string.
        return !isBlank(mac) ? mac.replaceAll(":", "").toUpperCase() : "";
    }

    public static String getWifiBssid(Context context) {
        String bssid = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                bssid = wifiManager.getConnectionInfo().getBSSID();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Any failure leaves bssid null, which formatMac turns into an empty string.
        return formatMac(bssid);
    }

    /**
     * Sends jsonParams as the body in the platform default charset, with headerMap as headers. The
     * url is not checked with isNetworkUrl, so one that opens no HttpURLConnection fails the cast.
     * That failure, like any exception or non-200 reply, returns an empty string.
     */
    public static String post(String url, Map<String, String> headerMap, String jsonParams) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            applyRequestConfig(urlConnection, "POST", headerMap);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            if (!TextUtils.isEmpty(jsonParams)) {
                OutputStream os = urlConnection.getOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(os);
                bos.write(jsonParams.getBytes());
                bos.flush();
                // Closing the buffered stream also closes os; the second close goes through
                // closeQuietly.
                closeQuietly(bos);
                closeQuietly(os);
            }
            byte[] bytes = readResponseBytes(urlConnection);
            return bytes == null ? "" : new String(bytes);
        } catch (Exception ex) {
            Log.e("HttpUtils", url, ex);
            return "";
        }
    }

    public static void loadImage(Context context, int drawableResId, ImageView imageView) {
        try {
            // Any failure is swallowed and the view is left unchanged.
            Glide.with(context).load(context.getResources().getDrawable(drawableResId)).into(imageView);
        } catch (Throwable e) {
        }
    }

    public static void addParams(String key, String value) {
        if (!(pluginHandle == null || pluginHandle.pluginClass == null)) {
            try {
                // Forwards the pair to the plugin's static addParams; nothing happens without a
                // loaded plugin.
                AppUtil.invokeMethod(null, pluginHandle.pluginClass, "addParams", new Object[]{key, value});
            } catch (Throwable t) {
                Log.e("PluginInvoker", "", t);
            }
        }
    }

    public static void setDefaultDecoder(DecoderType type) {
        if (!(pluginHandle == null || pluginHandle.pluginClass == null)) {
            try {
                // The decoder is passed as its int value.
                AppUtil.invokeMethod(null, pluginHandle.pluginClass, "saveDefaultDecoder", new Object[]{Integer.valueOf(type.value)});
            } catch (Throwable t) {
                Log.e("PluginInvoker", "", t);
            }
        }
    }

    /**
     * Returns -1 with no handle, -2 when the class failed to load, -3 when the call threw, and 0
     * otherwise. Locking PluginBridge.class serialises this with changeStream, stopPlay and
     * stopChannel.
     */
    public static synchronized int playChannel(String script) {
        int ret = -1;
        synchronized (PluginBridge.class) {
            if (pluginHandle != null) {
                if (pluginHandle.pluginClass == null) {
                    ret = -2;
                } else {
                    ret = 0;
                    try {
                        if (script == null) {
                            // A null script is sent as an empty string.
                            script = "";
                        }
                        AppUtil.invokeMethod(null, pluginHandle.pluginClass, "playChannel", new Object[]{script});
                    } catch (Throwable t) {
                        Log.e("PluginInvoker", "", t);
                        ret = -3;
                    }
                }
            }
        }
        return ret;
    }

    public static synchronized int changeStream(int number) {
        int ret = -1;
        synchronized (PluginBridge.class) {
            if (pluginHandle != null) {
                if (pluginHandle.pluginClass == null) {
                    ret = -2;
                } else {
                    try {
                        // Returns the plugin's integer result; a null return fails unboxing, is
                        // caught and gives -3, with -1 and -2 meaning the same as in playChannel.
                        ret = ((Integer) AppUtil.invokeMethod(null, pluginHandle.pluginClass, "changeStreamByIndex", new Object[]{Integer.valueOf(number)})).intValue();
                    } catch (Throwable t) {
                        Log.e("PluginInvoker", "", t);
                        ret = -3;
                    }
                }
            }
        }
        return ret;
    }

    public static void shutDown() {
        // Unlike the stop calls, this takes no lock.
        if (!(pluginHandle == null || pluginHandle.pluginClass == null)) {
            try {
                AppUtil.invokeMethod(null, pluginHandle.pluginClass, "shutDown", new Object[0]);
            } catch (Throwable t) {
                Log.e("PluginInvoker", "", t);
            }
        }
    }

    public static synchronized void stopPlay() {
        synchronized (PluginBridge.class) {
            if (!(pluginHandle == null || pluginHandle.pluginClass == null)) {
                try {
                    AppUtil.invokeMethod(null, pluginHandle.pluginClass, "stopPlay", new Object[0]);
                } catch (Throwable t) {
                    Log.e("PluginInvoker", "", t);
                }
            }
        }
    }

    public static synchronized void stopChannel() {
        synchronized (PluginBridge.class) {
            if (!(pluginHandle == null || pluginHandle.pluginClass == null)) {
                try {
                    AppUtil.invokeMethod(null, pluginHandle.pluginClass, "stopChannel", new Object[0]);
                } catch (Throwable t) {
                    Log.e("PluginInvoker", "", t);
                }
            }
        }
    }
}
