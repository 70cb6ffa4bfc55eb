package app.core;

/**
 * The play listener that LiveHost's play and buffer reports reach (ProviderHolder).
 */
public interface BufferListener extends PlaybackWrapper.PlayListener {
}
