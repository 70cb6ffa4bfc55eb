/*
 * Holds one pending action for the whole process, shared through instance.
 */
package app.core;

/** Holds the pending object that ChainedStateCallback releases. */
public class CallbackHolder {
    public interface Pending {
        void release();
    }

    public static final CallbackHolder instance = new CallbackHolder();

    public Pending pending;

    public static CallbackHolder getInstance() {
        return instance;
    }

    /**
     * Drops the reference without calling release.
     */
    public void clear() {
        pending = null;
    }
}
