package app.core;

public class PrefsStore {
}
