/*
 * Callback for the moment the server reports the login code as scanned.
 */
package app.core;

/** Told once when the server reports the code as scanned (errCode 11006). */
public interface AccountStatusListener {
    void onScanned();
}
