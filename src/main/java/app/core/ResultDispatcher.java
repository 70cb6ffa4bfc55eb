package app.core;

/** Hands results to listeners. */
public final class ResultDispatcher {

    /** A receiver of results. */
    public interface Listener {
    }
}
