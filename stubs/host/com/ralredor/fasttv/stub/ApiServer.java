package com.ralredor.fasttv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's API server (which can't be had here): a JDK HttpServer on 127.0.0.1 that computes its
 * answers from the request and from the data files in stubs/data. start() points the app at it through the
 * setting fasttv.server, so it must run before the app reads an endpoint URL.
 */
public final class ApiServer {

    private static ApiServer running;

    public final HttpServer server;
    public final File dataDir;

    private ApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // routes
        route("/act", new StatHandler());
        route("/api/v1/plugin", new PluginHandler(this));
        route("/api/v1/login/", new LoginHandler(this));
        route("/api/v1/user/info", new LoginHandler(this));
        route("/api/v1/config", new ConfigHandler(this));
        route("/api/v1/epg", new EpgHandler(this));
        route("/api/v1/upgrade", new UpdateHandler(this));
        route("/api/v1/channels", new ChannelListHandler(this));
        server.start();
    }

    /** Starts the server once per JVM (data from stubs/data) and sets fasttv.server to it. */
    public static synchronized ApiServer start() {
        if (running == null) {
            try {
                running = new ApiServer(new File(System.getProperty("fasttv.stubs", "stubs"), "data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("fasttv.server", running.base());
        return running;
    }

    /** http://127.0.0.1:port */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** The query parameters of the request, decoded. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
