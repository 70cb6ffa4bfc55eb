/*
 * Wraps a StateCallback so that completion or failure first releases the holder's pending object,
 * if set, and then passes the same notification to the wrapped listener, if any. Both references
 * are fixed at construction. Because holder is dereferenced on every notification, it must not be
 * null.
 */
package app.core;

public class ChainedStateCallback implements StateCallback {
    public final CallbackHolder holder;
    public final StateCallback listener;

    public ChainedStateCallback(CallbackHolder holder, StateCallback listener) {
        this.holder = holder;
        this.listener = listener;
    }
    @Override
    public void onCompleted() {
        if (this.holder.pending != null) {
            this.holder.pending.release();
        }

        if (this.listener != null) {
            this.listener.onCompleted();
        }

    }

    @Override
    public void onFailed() {
        if (this.holder.pending != null) {
            this.holder.pending.release();
        }

        if (this.listener != null) {
            this.listener.onFailed();
        }

    }
}
