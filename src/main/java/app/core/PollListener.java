package app.core;

/** What a PollingTask2 reports to. */
public interface PollListener {
}
