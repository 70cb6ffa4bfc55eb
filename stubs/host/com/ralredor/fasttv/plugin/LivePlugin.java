/*
 * Holds one channel's stream list and position in static fields: playChannel loads the channel's
 * lines and plays entry 0, onError moves to the next entry until none is left, and each playback
 * step is a reflective static call on the host class. startUp must run first, since prefs() and
 * every host call use the context and class it sets.
 */
package com.ralredor.fasttv.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the downloaded player plugin (the class PluginHandle.className names; the app loads it from the
 * "plugin" module file, and on the host finds it through the class loader's parent). The app calls its static
 * methods by reflection; it drives playback through the host class it is started with (LiveHost), by reflection
 * too. A channel's streams come from the downloaded "tvcore" module: lines "<channel id> <name> <rate> <url>", tried
 * in file order. The decoder choice is kept in the preferences "live_plugin" (0 system, 1 hardware, 2 intelligent,
 * 3 software).
 */
public final class LivePlugin {

    private static Context context;
    private static Class<?> host;
    private static Map<String, Object> params = new HashMap<>();
    private static boolean debug;
    private static List<String[]> streams = new ArrayList<>();
    private static int index;

    private LivePlugin() {
    }

    public static void startUp(Context ctx, String hostClass) throws Exception {
        context = ctx.getApplicationContext();
        host = Class.forName(hostClass, true, ctx.getClassLoader());
        host.getMethod("initSce", Context.class).invoke(null, context);
    }

    public static void initParams(Map<String, Object> map) {
        params = new HashMap<>(map);
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void addParams(String key, String value) {
        params.put(key, value);
    }

    public static void saveDefaultDecoder(int decoder) {
        prefs().edit().putInt("decoder", decoder).apply();
    }

    public static int getDefaultDecoder() {
        return prefs().getInt("decoder", 2);
    }

    public static void playChannel(String channelId) throws Exception {
        streams = readStreams(channelId);
        index = 0;
        if (streams.isEmpty()) {
            call("onObtainStreamsFail");
            return;
        }
        playStream();
    }

    public static int changeStreamByIndex(int i) throws Exception {
        if (i < 0 || i >= streams.size()) {
            return -1;
        }
        index = i;
        playStream();
        return 0;
    }

    public static Map<String, List<String>> getCurrentStreams() {
        List<String> names = new ArrayList<>();
        List<String> rates = new ArrayList<>();
        for (String[] stream : streams) {
            names.add(stream[1]);
            rates.add(stream[2]);
        }
        Map<String, List<String>> map = new HashMap<>();
        map.put("name", names);
        map.put("rate", rates);
        return map;
    }

    public static int getCurrentStreamIndex() {
        return index;
    }

    public static void onPrepared() throws Exception {
        call("onPlay");
    }

    /** The player failed: the channel's next stream, or the channel reported invalid when none is left. */
    public static Boolean onError(int what, int extra) throws Exception {
        if (debug) {
            Log.i("LivePlugin", "stream " + index + " failed: " + what + "/" + extra);
        }
        if (index + 1 < streams.size()) {
            index++;
            playStream();
            return Boolean.TRUE;
        }
        call("onStreamInvalid");
        return Boolean.FALSE;
    }

    public static void stopChannel() throws Exception {
        call("stopPlayback");
    }

    public static void stopPlay() throws Exception {
        call("stopPlayback");
    }

    public static void shutDown() {
        streams = new ArrayList<>();
        index = 0;
    }

    private static void playStream() throws Exception {
        int decoder = getDefaultDecoder();
        if (decoder == 3) {
            call("useSoftPlayer");
        } else if (decoder == 1) {
            host.getMethod("setMediaCodec", int.class).invoke(null, 0);
        } else {
            call("useHardPlayer");
        }
        host.getMethod("setVideoPath", String.class, Map.class).invoke(null, streams.get(index)[3], new HashMap<String, String>());
        call("start");
    }

    private static void call(String method) throws Exception {
        host.getMethod(method).invoke(null);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("live_plugin", Context.MODE_PRIVATE);
    }

    private static List<String[]> readStreams(String channelId) throws Exception {
        List<String[]> list = new ArrayList<>();
        File file = new File(new File(context.getFilesDir(), "download/modules"), "tvcore");
        if (!file.isFile()) {
            return list;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (!line.startsWith("#") && parts.length == 4 && parts[0].equals(channelId)) {
                    list.add(parts);
                }
            }
        }
        return list;
    }
}
