package com.ralredor.fasttv.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the API server's channel-list endpoint: answers GET with the protobuf ChannelList message
 * (src/main/proto/channel.proto) built from stubs/data/channels.json (groups with their channels); the
 * channelCount of each group is counted. No data file: 404.
 */
public final class ChannelListHandler implements HttpHandler {

    /** The HTTP status of the answers; a test sets it to answer as a failing server does. */
    public static volatile int status = 200;

    private final ApiServer server;

    public ChannelListHandler(ApiServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(server.dataDir, "channels.json");
        if (status != 200 || !file.isFile()) {
            ApiServer.send(exchange, status != 200 ? status : 404, "text/plain", new byte[0]);
            return;
        }
        JSONArray groups = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeInt32(1, 0);
        out.writeString(2, "ok");
        for (int g = 0; g < groups.size(); g++) {
            out.writeBytes(3, group(groups.getJSONObject(g)));
        }
        out.flush();
        ApiServer.send(exchange, 200, "application/x-protobuf", bytes.toByteArray());
    }

    private static ByteString group(JSONObject json) throws IOException {
        ByteString.Output bytes = ByteString.newOutput();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        JSONArray channels = json.getJSONArray("channels");
        out.writeString(1, json.getString("id"));
        out.writeString(2, json.getString("name"));
        out.writeString(3, json.getString("type"));
        out.writeInt32(4, channels.size());
        for (int c = 0; c < channels.size(); c++) {
            out.writeBytes(5, channel(channels.getJSONObject(c)));
        }
        out.flush();
        return bytes.toByteString();
    }

    private static ByteString channel(JSONObject json) throws IOException {
        ByteString.Output bytes = ByteString.newOutput();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, json.getString("id"));
        out.writeString(2, json.getString("name"));
        out.writeInt32(3, json.getIntValue("number"));
        out.writeString(4, text(json, "url"));
        out.writeInt32(5, json.getIntValue("width"));
        out.writeInt32(6, json.getIntValue("height"));
        out.writeString(7, text(json, "tags"));
        out.writeString(8, text(json, "regionCode"));
        out.writeString(9, text(json, "programId"));
        out.flush();
        return bytes.toByteString();
    }

    private static String text(JSONObject json, String key) {
        String value = json.getString(key);
        return value == null ? "" : value;
    }
}
