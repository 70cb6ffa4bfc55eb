package app.core;

/** The host's SCE callback; SceManager only reports the port while one is set. */
public interface SceCallback {
}
