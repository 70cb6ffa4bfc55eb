/*
 * Passes a context and a char to writeValue through thread-locals, so a subclass can read both and
 * replace the char for the caller.
 */
package app.core;

public abstract class ThreadLocalSerializer {
    public static final ThreadLocal<SerializeContext> contextHolder = new ThreadLocal<>();
    public static final ThreadLocal<Character> charHolder = new ThreadLocal<>();

    public abstract void writeValue(Object value);

    public final char serializeChar(SerializeContext context, Object value, char c) {
        contextHolder.set(context);
        charHolder.set(c);
        try {
            writeValue(value);
        } finally {
            // The context is cleared even if writeValue throws, but the char stays set for the
            // thread until the next call.
            contextHolder.set(null);
        }
        // Returns whatever char writeValue left in charHolder, which is the input char if it was
        // untouched.
        return charHolder.get().charValue();
    }
}
