package app.core;

/** Marks the listener RequestCallback reports to (a HolderWrapper). */
public interface UpdateCheckListener {
}
