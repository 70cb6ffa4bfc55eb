/*
 * Holds the session, the login key, and a hook that the ticket fetch reports to. On failure, the
 * hook's presenter's view is told to show its error.
 */
package app.core;

/** Ticket fetch listener: the session the ticket is stored in, the login key and the hook to redraw for. */
public class LoginPollListener implements PollListener {
    public final SessionConfig session;
    public final String key;
    /**
     * Volatile so that a hook replaced or cleared on another thread is seen at once by the thread
     * reporting the result.
     */
    public volatile LoginHook hook;

    public LoginPollListener(SessionConfig session, String key, LoginHook hook) {
        this.session = session;
        this.key = key;
        this.hook = hook;
    }

    /** No ticket: the view shows the error tip. */
    public void onFailed() {
        // The hook is read once into a local, so the type check and the use see the same value
        // even if the field changes meanwhile.
        LoginHook h = hook;
        // Only LoginPresenter hooks whose presenter still has a view get the error. Other hooks, a
        // null hook, or a missing view make this a no-op.
        if (h instanceof LoginPresenter.LoginHookImpl) {
            ImageLoadListener view = ((LoginPresenter.LoginHookImpl) h).presenter.view;
            if (view != null) {
                view.onLoadError();
            }
        }
    }
}
