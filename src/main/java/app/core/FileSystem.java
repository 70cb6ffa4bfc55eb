/*
 * SYSTEM deletes, renames and empties directories on java.io.File, turning a false result from the
 * platform into an IOException. rethrow passes that exception on unchecked, so none of the methods
 * declare it.
 */
package app.core;

import java.io.File;
import java.io.IOException;

public interface FileSystem {
    public static final FileSystem SYSTEM = new FileSystem() {
        public void delete(File file) {
            try {
                // A false return counts as failure only if the file still exists, so deleting a
                // missing file succeeds.
                if (!file.delete() && file.exists()) {
                    throw new IOException("failed to delete " + file);
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        public void rename(File from, File to) {
            // Any existing target is deleted first; if that delete throws, no rename is attempted.
            delete(to);
            try {
                if (!from.renameTo(to)) {
                    throw new IOException("failed to rename " + from + " to " + to);
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        public void deleteRecursively(File directory) {
            try {
                File[] files = directory.listFiles();
                if (files == null) {
                    throw new IOException("not a readable directory: " + directory);
                }
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Subdirectories are emptied before their own delete; the directory passed
                        // in stays, only its contents go.
                        deleteRecursively(file);
                    }
                    if (!file.delete()) {
                        throw new IOException("failed to delete " + file);
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    };
}
