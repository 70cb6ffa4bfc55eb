/*
 * The abstract sink that JSON is written to, with methods for raw characters, field names, strings
 * and numbers.
 */
package app.core;

/** The JSON output of a write, with its SerializerFeature mask. */
public abstract class JsonWriter {
    /**
     * A bit mask of SerializerFeature flags that writers check while producing output.
     */
    public int features;

    public abstract void write(int c);

    public abstract void write(String text);

    public abstract void writeFieldName(String name, boolean checkSpecial);

    public abstract void writeString(String text);

    public abstract void writeInt(int value);

    public abstract void writeLong(long value);
}
