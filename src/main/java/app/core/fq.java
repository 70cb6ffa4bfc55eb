package app.core;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadFactory;

/** Helpers of the HTTP client: thread factory, array intersection and index. */
public final class fq {

    public static ThreadFactory a(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    /** The elements of first that are also in second, in first's order. */
    @SuppressWarnings("unchecked")
    public static <T> T[] a(Class<T> type, T[] first, T[] second) {
        List<T> result = new ArrayList<>();
        for (T a : first) {
            if (a(second, a) != -1) {
                result.add(a);
            }
        }
        return result.toArray((T[]) Array.newInstance(type, result.size()));
    }

    public static <T> int a(T[] array, T value) {
        for (int i = 0; i < array.length; i++) {
            if (Util.equal(array[i], value)) {
                return i;
            }
        }
        return -1;
    }
}
