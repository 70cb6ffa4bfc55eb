/*
 * One shared instance holds the quiet-mode flag; the public field is false until some code sets
 * it, and isQuietMode only reads it back.
 */
package app.core;

public class FeatureFlags {
    public static final FeatureFlags instance = new FeatureFlags();

    /** Quiet mode: the channel info is not shown on the first play. Off unless set. */
    public boolean quietMode;

    public boolean isQuietMode() {
        return quietMode;
    }
}
