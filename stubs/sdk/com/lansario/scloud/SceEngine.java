package com.lansario.scloud;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the streaming engine inside libsce (the native library of SceAgent; stubs/native/sce.c calls
 * these statics): a relay on 127.0.0.1 at the "port" of the start parameters. GET /play?...&url=<stream> fetches
 * the stream and passes it on (an HLS playlist's entries are pointed back at the relay); /params?set_net_type=N
 * and /cache?dir=..&limit=.. are its control commands.
 */
public final class SceEngine {
    private static final Map<Long, SceEngine> ENGINES = new ConcurrentHashMap<>();
    private static long lastHandle;
    /** The last control commands received: network type, cache dir and limit. */
    public static volatile String netType, cacheDir, cacheLimit;

    private final ServerSocket server;

    private SceEngine(ServerSocket server) {
        this.server = server;
    }

    /** Starts an engine; its handle is kept even when the port can't be bound (its port is then 0). */
    static synchronized long start(String params) {
        Map<String, String> map = parse(params);
        netType = map.get("network_type");
        ServerSocket socket = null;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(map.get("port"))));
        } catch (Exception e) {
            close(socket);
            socket = null;
        }
        SceEngine engine = new SceEngine(socket);
        ENGINES.put(++lastHandle, engine);
        if (socket != null) {
            Thread accept = new Thread(engine::serve, "sce-engine");
            accept.setDaemon(true);
            accept.start();
        }
        return lastHandle;
    }

    static long stop(long handle) {
        SceEngine engine = ENGINES.remove(handle);
        if (engine == null) {
            return -1;
        }
        close(engine.server);
        return 0;
    }

    static long port(long handle) {
        SceEngine engine = ENGINES.get(handle);
        return engine == null || engine.server == null ? 0 : engine.server.getLocalPort();
    }

    /** The local URL of a stream, served by the newest engine; null when that one has no port or is stopped. */
    static String playUrl(String url, String params) {
        return local(port(lastHandle), url, params);
    }

    private static String local(long port, String url, String params) {
        return port <= 0 ? null : "http://127.0.0.1:" + port + "/play?" + params + "&url=" + URLEncoder.encode(url, StandardCharsets.UTF_8);
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                new Thread(() -> answer(client), "sce-relay").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answer(Socket client) {
        try (Socket socket = client; OutputStream out = socket.getOutputStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = reader.readLine().split(" ");
            while (!reader.readLine().isEmpty()) {
                // the request headers are not needed
            }
            URI uri = URI.create(request[1]);
            Map<String, String> query = parse(uri.getRawQuery());
            if ("/play".equals(uri.getPath()) && query.containsKey("url")) {
                relay(query.get("url"), uri.getRawQuery().replaceAll("&?url=[^&]*", ""), out);
                return;
            }
            int code = 200;
            if ("/params".equals(uri.getPath())) {
                netType = query.get("set_net_type");
            } else if ("/cache".equals(uri.getPath())) {
                cacheDir = query.get("dir");
                cacheLimit = query.get("limit");
            } else {
                code = 404;
            }
            out.write(("HTTP/1.1 " + code + " OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        } catch (Exception e) {
            // the client went away or sent no request line
        }
    }

    private void relay(String url, String params, OutputStream out) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        String type = conn.getContentType();
        out.write(("HTTP/1.1 " + code + " OK\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (in == null) {
            return;
        }
        try (InputStream body = in) {
            if (type != null && type.toLowerCase().contains("mpegurl")) {
                ByteArrayOutputStream playlist = new ByteArrayOutputStream();
                body.transferTo(playlist);
                StringBuilder rewritten = new StringBuilder();
                for (String line : playlist.toString(StandardCharsets.UTF_8).split("\r?\n")) {
                    boolean entry = !line.isEmpty() && !line.startsWith("#");
                    rewritten.append(entry ? local(server.getLocalPort(), URI.create(url).resolve(line.trim()).toString(), params) : line).append('\n');
                }
                out.write(rewritten.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                body.transferTo(out);
            }
        }
    }

    private static Map<String, String> parse(String params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (String pair : params.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void close(ServerSocket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
