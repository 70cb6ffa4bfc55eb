/*
 * Carries the per-write state that serializers share; subclasses supply reference output, path
 * tracking, indentation and the recursive write.
 */
package app.core;

import java.util.IdentityHashMap;
import java.util.List;

/** State of one JSON write: the writer (read as out and as writer), config, references, path and filters. */
public abstract class SerializeContext {
    public final JsonWriter out;
    public final JsonWriter writer;
    public SerializeConfig config;
    /**
     * Keys are compared by identity, so equal but distinct objects get separate entries.
     */
    public IdentityHashMap<Object, JsonPath> references;
    public JsonPath context;
    public List<PropertyPreFilter> propertyPreFilters;
    public List<PropertyFilter> propertyFilters;
    public List<NameFilter> nameFilters;
    public List<ValueFilter> valueFilters;

    /**
     * out and writer always refer to the same JsonWriter, fixed at construction.
     */
    public SerializeContext(JsonWriter writer) {
        this.out = writer;
        this.writer = writer;
    }

    public abstract void writeReference(Object object);

    public abstract void setContext(JsonPath parent, Object object, Object fieldName, int features);

    public abstract void incrementIndent();

    public abstract void decrementIndent();

    public abstract void println();

    public abstract void write(Object object);
}
