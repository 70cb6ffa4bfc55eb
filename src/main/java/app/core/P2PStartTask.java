/*
 * A one-off thread whose run calls init on the manager. Calling start runs it off the caller's
 * thread, while calling run directly would block the caller.
 */
package app.core;

/** Starts the P2P manager off the main thread. */
public class P2PStartTask extends Thread {
    public final P2PManager manager;

    public P2PStartTask(P2PManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.init();
    }
}
