package com.ralredor.fasttv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the API server's programme guide endpoint (/api/v1/epg?id=programId&date=yyyyMMdd): JSON
 * {"errCode":0,"msg":"","data":[{"name","startTime","endTime"}...]} computed from stubs/data/schedule.txt, whose
 * "HH:mm name" lines it puts on the date asked (server time zone); each programme ends where the next begins,
 * the last at midnight. An unknown id or a bad date gives errCode 1 and no data.
 */
public final class EpgHandler implements HttpHandler {

    public final File scheduleFile;

    public EpgHandler(ApiServer server) {
        scheduleFile = new File(server.dataDir, "schedule.txt");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = ApiServer.query(exchange);
        List<String> lines = schedule(query.get("id"));
        Calendar day = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            day.setTime(format.parse(String.valueOf(query.get("date"))));
        } catch (ParseException e) {
            lines = null;
        }
        if (lines == null || lines.isEmpty()) {
            ApiServer.sendJson(exchange, "{\"errCode\":1,\"msg\":\"no programme guide\",\"data\":[]}");
            return;
        }
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            long end = i + 1 < lines.size() ? at(day, lines.get(i + 1)) : at(day, "24:00");
            data.append(i == 0 ? "" : ",")
                    .append("{\"name\":\"").append(escape(lines.get(i).substring(6)))
                    .append("\",\"startTime\":").append(at(day, lines.get(i)))
                    .append(",\"endTime\":").append(end).append('}');
        }
        ApiServer.sendJson(exchange, "{\"errCode\":0,\"msg\":\"\",\"data\":[" + data + "]}");
    }

    /** The "HH:mm name" lines of the programme id, in the file's (time) order; null for an unknown id. */
    private List<String> schedule(String programId) throws IOException {
        List<String> lines = null;
        for (String line : Files.readAllLines(scheduleFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("[")) {
                if (lines != null) {
                    break;
                }
                if (line.equals("[" + programId + "]")) {
                    lines = new ArrayList<>();
                }
            } else if (lines != null && line.length() > 6) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The epoch ms of the line's "HH:mm" on the day. */
    private static long at(Calendar day, String line) {
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(line.substring(0, 2)));
        time.set(Calendar.MINUTE, Integer.parseInt(line.substring(3, 5)));
        return time.getTimeInMillis();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
