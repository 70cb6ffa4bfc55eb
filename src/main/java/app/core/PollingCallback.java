package app.core;

/** What a PollingTask reports to. */
public interface PollingCallback {
}
