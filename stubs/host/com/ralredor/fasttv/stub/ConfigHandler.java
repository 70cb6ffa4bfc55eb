package com.ralredor.fasttv.stub;

import app.core.ApiEndpoints;

import com.google.protobuf.CodedOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the API server's config endpoint (/api/v1/config): answers the ApiProto message
 * {errCode = 1, msg = 2, data = 3: map<endpoint name, Config{status = 1, type = 2, url = 3}>}, encoded with
 * protobuf, with one entry per endpoint of its table, each URL on the host the request was sent to.
 */
public final class ConfigHandler implements HttpHandler {

    /** The errCode of the answers; a test sets it to answer as a failing server does. */
    public static volatile int errCode;

    public final Map<String, String> endpoints = new LinkedHashMap<>();

    public ConfigHandler(ApiServer server) {
        for (ApiEndpoints endpoint : ApiEndpoints.values()) {
            endpoints.put(endpoint.name(), endpoint.path);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        int code = errCode;
        out.writeInt32(1, code);
        out.writeString(2, code == 0 ? "ok" : "config unavailable");
        for (Map.Entry<String, String> endpoint : endpoints.entrySet()) {
            byte[] config = config(1, 0, "http://" + host + endpoint.getValue());
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            CodedOutputStream entryOut = CodedOutputStream.newInstance(entry);
            entryOut.writeString(1, endpoint.getKey());
            entryOut.writeByteArray(2, config);
            entryOut.flush();
            out.writeByteArray(3, entry.toByteArray());
        }
        out.flush();
        ApiServer.send(exchange, 200, "application/x-protobuf", bytes.toByteArray());
    }

    private static byte[] config(int status, int type, String url) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeInt32(1, status);
        out.writeInt32(2, type);
        out.writeString(3, url);
        out.flush();
        return bytes.toByteArray();
    }
}
