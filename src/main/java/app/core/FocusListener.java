/*
 * The contract a menu column uses to report clicks, focus changes and edge-key presses by item and
 * position; getHost returns a Tag.
 */
package app.core;

/**
 * Told what happens in one column of the channel menu.
 */
public interface FocusListener {
    /** A row was clicked. */
    void onSelected(Object item, int position);

    /** A row gained focus. */
    void onFocusChanged(Object item, int position);

    /** A key at the column's edge: 0 left, 1 up, 2 right, 3 down. */
    boolean onEdgeKey(int direction);

    Tag getHost();
}
