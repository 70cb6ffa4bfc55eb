/*
 * The hook that picks the name a map entry is written under, given the object, the current name
 * and the value.
 */
package app.core;

/** Returns the name a map entry is written under. */
public interface NameFilter {
    String process(Object object, String name, Object value);
}
