package com.ralredor.fasttv.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the API server's APK update endpoint and its file host.
 * GET /api/v1/upgrade: from the releases in stubs/data/apk (files "<versionCode>_<versionName>.apk", what is new
 * in "<versionCode>.txt", and optionally "<versionCode>.force" holding the lowest client versionCode that may skip
 * the release) it answers with the newest release above the client's versionCode (request header), its size and
 * md5 computed from the file and a URL back to this server; with none newer, "msg":"already latest".
 * GET /api/v1/upgrade/files/<file>: the release file, with Range support (206 for "bytes=N-").
 */
public final class UpdateHandler implements HttpHandler {

    private static final Pattern RELEASE = Pattern.compile("(\\d+)_(.+)\\.apk");
    private static final String FILES = "/api/v1/upgrade/files/";

    private final ApiServer server;

    public UpdateHandler(ApiServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File dir = new File(server.dataDir, "apk");
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(FILES)) {
            String name = path.substring(FILES.length());
            File file = new File(dir, name);
            if (name.contains("/") || name.contains("..") || !file.isFile()) {
                ApiServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            sendFile(exchange, file);
            return;
        }
        int client = clientVersion(exchange);
        File newest = newest(dir.listFiles(), RELEASE, client);
        JSONObject data = releaseData(exchange, newest, RELEASE, FILES);
        if (newest != null) {
            int newestCode = data.getIntValue("versionCode");
            File notes = new File(dir, newestCode + ".txt");
            File force = new File(dir, newestCode + ".force");
            data.put("message", notes.isFile() ? new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8).trim() : "");
            data.put("forceUpdate", force.isFile()
                    && client < Integer.parseInt(new String(Files.readAllBytes(force.toPath()), StandardCharsets.UTF_8).trim()));
        }
        answer(exchange, data);
    }

    /** The client's versionCode (request header), 0 without one. */
    static int clientVersion(HttpExchange exchange) {
        try {
            return Integer.parseInt(exchange.getRequestHeaders().getFirst("versionCode").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Of the files named "<versionCode>_<versionName>.<ext>" by release, the one with the highest code above client. */
    static File newest(File[] files, Pattern release, int client) {
        File newest = null;
        int newestCode = client;
        for (File file : files == null ? new File[0] : files) {
            Matcher m = release.matcher(file.getName());
            if (m.matches() && Integer.parseInt(m.group(1)) > newestCode) {
                newest = file;
                newestCode = Integer.parseInt(m.group(1));
            }
        }
        return newest;
    }

    /**
     * The answer's data for the newest release: with none, "msg":"already latest"; else its URL (path on this server,
     * then its name), size and md5, and the version its name gives.
     */
    static JSONObject releaseData(HttpExchange exchange, File newest, Pattern release, String path) throws IOException {
        JSONObject data = new JSONObject();
        if (newest == null) {
            data.put("msg", "already latest");
            return data;
        }
        Matcher m = release.matcher(newest.getName());
        m.matches();
        data.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + path + newest.getName());
        data.put("fileSize", newest.length());
        data.put("fileMd5", md5(newest));
        data.put("version", m.group(2));
        data.put("versionCode", Integer.parseInt(m.group(1)));
        return data;
    }

    /** The update answer the app's UpdateParser reads: {"errcode":0,"actions":[{"data":data}]}. */
    static void answer(HttpExchange exchange, JSONObject data) throws IOException {
        JSONObject action = new JSONObject();
        action.put("data", data);
        JSONArray actions = new JSONArray();
        actions.add(action);
        JSONObject answer = new JSONObject();
        answer.put("errcode", 0);
        answer.put("actions", actions);
        ApiServer.sendJson(exchange, answer.toJSONString());
    }

    static void sendFile(HttpExchange exchange, File file) throws IOException {
        long length = file.length();
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            start = Long.parseLong(range.substring(6, range.length() - 1));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (start > 0 && start < length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
            exchange.sendResponseHeaders(206, length - start);
        } else {
            start = 0;
            exchange.sendResponseHeaders(200, length);
        }
        try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = exchange.getResponseBody()) {
            in.skip(start);
            in.transferTo(out);
        }
    }

    static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
