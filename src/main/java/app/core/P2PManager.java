/*
 * Tracks the state of the P2P client behind the service. init and stop only flip the started flag,
 * the setters store the last source and buffer size, and resolve passes its argument through
 * unchanged.
 */
package app.core;

import android.content.Context;

/**
 * The P2P client behind P2PService. No P2P engine ships with the app, so a source is played directly:
 * resolve gives the source back.
 */
public class P2PManager {
    public final Context context;
    /**
     * Volatile because init runs on P2PStartTask's thread while other threads read the flag.
     */
    public volatile boolean started;
    public String source;
    public long bufferSize;

    public P2PManager(Context context) {
        this.context = context;
    }

    public void init() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setBufferSize(long size) {
        this.bufferSize = size;
    }

    /**
     * The argument is returned as it is; the stored source and buffer size play no part.
     */
    public String resolve(String source) {
        return source;
    }
}
