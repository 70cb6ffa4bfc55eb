package app.core;

/**
 * Holds the ChannelManager passed in; the reference never changes afterwards.
 */
public class ProviderHolder implements BufferListener
{
    public final ChannelManager service;

    public ProviderHolder(ChannelManager service)
    {
        this.service = service;
    }
}
