package com.ralredor.fasttv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the plugin server's SCE library channel (GET /api/v1/plugin?module=sce, passed on by PluginHandler).
 * The releases are the libsce stand-ins that stubs/native/build.sh leaves in "sce/<versionCode>_<versionName>.so"
 * beside libsce.so on java.library.path. It answers with the newest release above the client's versionCode
 * (request header): url back to this server, size and md5 computed from the file; with none newer, "msg":"already
 * latest". With &file=<name> it sends that release file.
 */
public final class SceHandler implements HttpHandler {

    private static final Pattern RELEASE = Pattern.compile("(\\d+)_(.+)\\.so");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = ApiServer.query(exchange).get("file");
        if (name != null) {
            File file = release(name);
            if (file == null) {
                ApiServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                UpdateHandler.sendFile(exchange, file);
            }
            return;
        }
        List<File> files = new ArrayList<>();
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            File[] found = new File(dir, "sce").listFiles();
            files.addAll(Arrays.asList(found == null ? new File[0] : found));
        }
        File newest = UpdateHandler.newest(files.toArray(new File[0]), RELEASE, UpdateHandler.clientVersion(exchange));
        UpdateHandler.answer(exchange,
                UpdateHandler.releaseData(exchange, newest, RELEASE, "/api/v1/plugin?module=sce&file="));
    }

    private static File release(String name) {
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            File file = new File(new File(dir, "sce"), name);
            if (RELEASE.matcher(name).matches() && file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
