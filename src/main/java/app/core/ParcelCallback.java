/*
 * A generic marker interface with no methods.
 */
package app.core;

public interface ParcelCallback<T> {
}
