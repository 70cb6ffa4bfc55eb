/*
 * Assorted helpers: installing a LayoutInflater Factory2, mapping null to an empty string,
 * deleting a file tree depth first, and reading a byte range from a stream.
 */
package app.core;

public class StringUtils {

    public static void setFactory(android.view.LayoutInflater inflater, android.view.LayoutInflater.Factory2 factory) {
        inflater.setFactory2(factory);
    }

    public static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Deletes a file or a whole directory tree; failures are ignored. */
    public static void deleteFile(java.io.File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file or an unreadable directory, so only listable
        // directories recurse; children go first because File.delete fails on a directory that is
        // not empty.
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Skips skip bytes of in, then reads up to count bytes (fewer only at the end of the stream). */
    public static byte[] readBytes(java.io.InputStream in, long skip, long count) throws java.io.IOException {
        while (skip > 0) {
            long skipped = in.skip(skip);
            // skip may return 0 before the end of the stream; reading one byte tells a stall from
            // the end, and that byte counts as one skipped.
            if (skipped <= 0) {
                if (in.read() < 0) {
                    break;
                }
                skipped = 1;
            }
            skip -= skipped;
        }
        byte[] bytes = new byte[(int) count];
        int total = 0;
        int read;
        while (total < count && (read = in.read(bytes, total, (int) count - total)) > 0) {
            total += read;
        }
        // Example: with count 10 and only 6 bytes left, a 6-byte copy is returned; a full read
        // returns the buffer itself.
        return total == count ? bytes : java.util.Arrays.copyOf(bytes, total);
    }
}
