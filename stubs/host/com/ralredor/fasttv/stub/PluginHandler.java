package com.ralredor.fasttv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the API server's plugin-module endpoint and for the stream host the modules point at.
 * GET /api/v1/plugin?module=<name>: the module file stubs/data/modules/<name> (plugin, epg, pp, tvcore) with
 * "{host}" replaced by the address the request was sent to; 404 for a module it doesn't have. module=sce goes to
 * SceHandler.
 * GET /api/v1/plugin/live/<channel>/<stream>.m3u8: the stream's playlist from stubs/data/live; 404 when there is
 * none (a stream that is off the air).
 */
public final class PluginHandler implements HttpHandler {

    private static final String LIVE = "/api/v1/plugin/live/";

    private final ApiServer server;

    public PluginHandler(ApiServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(LIVE)) {
            String name = path.substring(LIVE.length());
            File file = new File(new File(server.dataDir, "live"), name);
            if (name.contains("..") || !file.isFile()) {
                ApiServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            ApiServer.send(exchange, 200, "application/vnd.apple.mpegurl", Files.readAllBytes(file.toPath()));
            return;
        }
        String module = ApiServer.query(exchange).get("module");
        if ("sce".equals(module)) {
            new SceHandler().handle(exchange);
            return;
        }
        File file = new File(new File(server.dataDir, "modules"), module == null ? "" : module);
        if (module == null || !module.matches("[a-z]+") || !file.isFile()) {
            ApiServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String host = exchange.getRequestHeaders().getFirst("Host");
        ApiServer.send(exchange, 200, "application/octet-stream", text.replace("{host}", host).getBytes(StandardCharsets.UTF_8));
    }
}
