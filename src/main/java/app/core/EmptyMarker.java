/*
 * Supplies one shared EmptyMarker instance, EMPTY, that has no members.
 */
package app.core;

public interface EmptyMarker {
    EmptyMarker EMPTY = new EmptyMarker() {
    };
}
