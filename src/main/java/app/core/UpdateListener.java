/*
 * Receives an update check's result: either the parsed info or the error that ended the check.
 */
package app.core;

public interface UpdateListener {
    void onError(Throwable th);

    void onSuccess(UpdateInfo updateInfo);
}
