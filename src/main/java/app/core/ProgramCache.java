/*
 * Stores fetched programme lists in a static concurrent map keyed by programme id, so a fetch
 * thread can write while other threads read, and filters the lists against TimeProvider's clock.
 */
package app.core;

import com.ralredor.fasttv.entity.ContentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The programme lists fetched, by programme id. */
public final class ProgramCache {

    public static final Map<String, List<ContentEntity>> programs = new ConcurrentHashMap<>();

    /** The cached list, or null when there is none or none of its programmes has still to end. */
    public static List<ContentEntity> getPrograms(String programId) {
        List<ContentEntity> list = programs.get(programId);
        // An empty list, or a list whose every endTime is at or before now, reads as absent.
        return list == null || toNames(list).isEmpty() ? null : list;
    }

    public static void putPrograms(String programId, List<ContentEntity> list) {
        programs.put(programId, list);
    }

    /** The names of the programmes that have not ended, in order: [0] is on now, [1] next. */
    public static List<String> toNames(List<ContentEntity> list) {
        if (list == null) {
            return null;
        }
        long now = TimeProvider.instance.currentTimeMillis();
        List<String> names = new ArrayList<>();
        for (ContentEntity program : list) {
            // endTime must be in the same milliseconds as currentTimeMillis; with now 1000 and end
            // times 900, 1500 and 2000, the last two names are kept.
            if (program.endTime > now) {
                names.add(program.name);
            }
        }
        return names;
    }
}
