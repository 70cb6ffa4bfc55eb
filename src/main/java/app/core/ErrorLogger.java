/*
 * Builds log messages with StringBuilders and passes a throwable with its message to
 * LogUtil2.error.
 */
package app.core;

/** Small helpers that build log messages and log a throwable with one (the SCE and plug-in code). */
public class ErrorLogger {

    /**
     * builder, prefix and begin do the same thing: each returns a new StringBuilder seeded with
     * text.
     */
    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder prefix(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(StringBuilder builder, String first, String second) {
        // Appends to the given builder, changing it, and returns its whole text, not just the two
        // parts.
        return builder.append(first).append(second).toString();
    }

    public static void log(Throwable e, StringBuilder msg) {
        LogUtil2.error(e, msg);
    }
}
