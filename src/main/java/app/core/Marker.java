/*
 * Member-less marker type; EMPTY is a shared instance adding nothing.
 */
package app.core;

public interface Marker {
    Marker EMPTY = new Marker() {};
}
