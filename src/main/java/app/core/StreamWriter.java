/*
 * Abstract writer that writes bytes into a BitArray and keeps a parent writer. NONE is a shared
 * EmptyStreamWriter with a null parent.
 */
package app.core;

public abstract class StreamWriter {
    public final StreamWriter parent;

    public static final StreamWriter NONE = new EmptyStreamWriter(null, 0, 0);

    public abstract void write(BitArray sink, byte[] data);

    public StreamWriter(StreamWriter parent) {
        this.parent = parent;
    }
}
