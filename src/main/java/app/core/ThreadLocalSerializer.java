package app.core;

public abstract class ThreadLocalSerializer {
    public static final ThreadLocal<SerializeContext> writerHolder = new ThreadLocal<>();
    public static final ThreadLocal<Character> charHolder = new ThreadLocal<>();

    public abstract void writeValue(Object obj);

    /**
     * Context and char reach writeValue through thread-locals; the returned char is whatever
     * writeValue left there.
     */
    public final char serializeChar(SerializeContext context, Object obj, char c) {
        writerHolder.set(context);
        charHolder.set(c);
        try {
            writeValue(obj);
        } finally {
            // Only the context is cleared; the char holder keeps its last value.
            writerHolder.set(null);
        }
        return charHolder.get().charValue();
    }
}
