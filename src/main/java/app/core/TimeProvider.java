/*
 * One shared instance whose currentTimeMillis reads the system wall clock in epoch milliseconds.
 */
package app.core;

/** The app's clock. */
public final class TimeProvider {

    public static final TimeProvider instance = new TimeProvider();

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
