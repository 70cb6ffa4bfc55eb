/*
 * Receives progress in percent, then one final success flag when the first upgrade attempt ends.
 */
package app.core;

/** What the SCE library upgrade reports back to the service. */
public interface UpgradeCallback {
    void onUpgradeProgress(int progress);

    void onFirstUpgradeFinished(boolean success);
}
