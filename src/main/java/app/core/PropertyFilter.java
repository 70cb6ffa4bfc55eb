/*
 * Veto hook consulted for each entry with its owner, key and value.
 */
package app.core;

/** Decides from key and value whether a map entry is written. */
public interface PropertyFilter {
    boolean apply(Object object, String name, Object value);
}
