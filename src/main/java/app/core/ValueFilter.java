/*
 * Receives the owning object and the entry's name and value; the returned object is what gets
 * written.
 */
package app.core;

/** Returns the value a map entry is written with. */
public interface ValueFilter {
    Object process(Object object, String name, Object value);
}
