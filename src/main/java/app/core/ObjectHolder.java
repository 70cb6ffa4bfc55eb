/*
 * Wraps one object in a holder whose reference cannot change.
 */
package app.core;

public class ObjectHolder {
    public final Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }
}
