/*
 * Receives a finished download's file; the default does nothing.
 */
package app.core;

import java.io.File;

public interface DownloadCallback {
    default void onComplete(File file) {
    }
}
