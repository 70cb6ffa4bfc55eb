/*
 * Implements UpdateCheckListener and only stores the given ChannelUpdater as delegate.
 */
package app.core;

public class HolderWrapper implements UpdateCheckListener {
    public final ChannelUpdater delegate;

    public HolderWrapper(ChannelUpdater delegate) {
        this.delegate = delegate;
    }
}
