package app.core;

/** Marks who asked for a login ticket; Analytics.cancel drops the ticket's redraw for it. */
public interface LoginHook {
}
