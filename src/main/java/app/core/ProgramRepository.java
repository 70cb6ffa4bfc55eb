/*
 * Requests one channel's guide for one day, parses the JSON reply into ContentEntity items, and
 * returns null on any failure. FetchTask wraps one fetch as a Runnable whose result goes to a
 * ProgramListener, which caches it. Tasks given to the single-thread executor run one after
 * another off the main thread.
 */
package app.core;

import android.net.Uri;
import android.util.Log;

import com.ralredor.fasttv.entity.ContentEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Fetches a channel's programme guide for a day from the API_PROGRAM endpoint. */
public final class ProgramRepository {

    public static final ProgramRepository instance = new ProgramRepository();
    public static final Executor executor = Executors.newSingleThreadExecutor();

    /** The programmes of programId on date (yyyyMMdd), or null on any error. */
    public List<ContentEntity> fetch(String programId, String date) {
        // appendQueryParameter encodes each value, so an id containing spaces or ampersands stays
        // a single parameter.
        String url = Uri.parse(UrlProvider.instance.getUrl(ApiEndpoints.API_PROGRAM)).buildUpon()
                .appendQueryParameter("id", programId)
                .appendQueryParameter("date", date)
                .build().toString();
        try {
            JSONObject json = new JSONObject(PluginBridge.get(url, null));
            // A missing errCode reads as -1, so only an explicit 0 counts as success.
            if (json.optInt("errCode", -1) != 0) {
                return null;
            }
            JSONArray data = json.getJSONArray("data");
            List<ContentEntity> programs = new ArrayList<>();
            // A missing or mistyped name, startTime or endTime throws, and the catch below then
            // drops the whole list rather than just that item.
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                ContentEntity program = new ContentEntity();
                program.name = item.getString("name");
                program.startTime = item.getLong("startTime");
                program.endTime = item.getLong("endTime");
                programs.add(program);
            }
            return programs;
        } catch (Exception e) {
            Log.w("ProgramRepository", "program guide of " + programId + ": " + e);
            return null;
        }
    }

    /**
     * This is an inner class that calls fetch on its enclosing repository, so build it from
     * instance; run delivers the result on whichever thread executes it.
     */
    public class FetchTask implements Runnable {
        public final String programId;
        public final String date;
        public final ProgramListener listener;

        public FetchTask(String programId, String date, ProgramListener listener) {
            this.programId = programId;
            this.date = date;
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.onResult(fetch(programId, date));
        }
    }
}
