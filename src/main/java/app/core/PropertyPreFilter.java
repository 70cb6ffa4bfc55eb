/*
 * Checked with the write context, owner and key; no value is passed.
 */
package app.core;

/** Decides from the key alone whether a map entry is written. */
public interface PropertyPreFilter {
    boolean apply(SerializeContext context, Object object, String name);
}
