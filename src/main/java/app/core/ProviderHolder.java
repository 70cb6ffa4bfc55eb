/*
 * Keeps a final reference to the given ChannelManager and declares no BufferListener methods of
 * its own.
 */
package app.core;

public class ProviderHolder implements BufferListener
{
    public final ChannelManager manager;

    public ProviderHolder(ChannelManager manager)
    {
        this.manager = manager;
    }
}
