/*
 * Null-tolerant helpers: closing without checked exceptions, an immutable list from varargs,
 * equality that accepts nulls, named thread factories, and an order-keeping array intersection
 * built on indexOf.
 */
package app.core;

import java.io.Closeable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadFactory;

/** Small helpers of the HTTP client. */
public final class Util {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    @SafeVarargs
    public static <T> List<T> immutableList(T... elements) {
        // The array is cloned first, so later writes to the caller's array don't show through, and
        // the list itself rejects changes.
        return Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal; a null a with a non-null b gives false without calling equals.
        return a == b || (a != null && a.equals(b));
    }

    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Every thread from this factory gets the same name; daemon threads don't keep the
                // JVM alive.
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    /** The elements of first that are also in second, in first's order. */
    @SuppressWarnings("unchecked")
    public static <T> T[] intersect(Class<T> type, T[] first, T[] second) {
        List<T> result = new ArrayList<>();
        for (T element : first) {
            // Each element of first scans all of second. Example: first {a, b, c} and second {c,
            // a} give {a, c}; duplicates in first are all kept.
            if (indexOf(second, element) != -1) {
                result.add(element);
            }
        }
        // Array.newInstance builds an array of the runtime type, which an erased T can't create
        // directly.
        return result.toArray((T[]) Array.newInstance(type, result.size()));
    }

    public static <T> int indexOf(T[] array, T value) {
        for (int i = 0; i < array.length; i++) {
            // Uses equal, so a null value matches the first null element.
            if (equal(array[i], value)) {
                return i;
            }
        }
        return -1;
    }
}
