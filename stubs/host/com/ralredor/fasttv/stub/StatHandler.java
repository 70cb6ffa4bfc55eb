package com.ralredor.fasttv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the stat server (POST /act?tag=..&ver=..): keeps each posted JSON report and answers 200. */
public final class StatHandler implements HttpHandler {

    /** The reports received, oldest first. */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            ApiServer.send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        REPORTS.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        ApiServer.send(exchange, 200, "text/plain", new byte[0]);
    }
}
