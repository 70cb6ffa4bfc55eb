/*
 * Holds the state of a QR-code login screen and turns login status callbacks into calls on an
 * image-load listener: success cancels, timeout completes and an invalid code reports an error.
 * Showing a code starts a login check for the current key. A handler on the main looper fetches a
 * ticket for that key when it receives message 1, and it refers to the presenter only weakly.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LoginPresenter {
    public String loginKey;
    public int qrSize;
    public boolean active;
    public String qrUrl;
    public Map<String, String> qrUrls;
    public ImageLoadListener view;
    public Bitmap currentBitmap;
    public Bitmap qrBitmap;

    /**
     * Each callback checks for a null view, so status can arrive after the view is detached.
     */
    public LoginStatusListener listener = new LoginStatusListener() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d("LoginPresenter", "login success");
            ImageLoadListener loginView = LoginPresenter.this.view;
            if (loginView != null) {
                loginView.onLoadCancel();
            }
        }

        @Override
        public void onTimeout() {
            Log.d("LoginPresenter", "login time out");
            ImageLoadListener loginView = LoginPresenter.this.view;
            if (loginView != null) {
                loginView.onLoadComplete();
            }
        }

        @Override
        public void onFailure() {
            Log.d("LoginPresenter", "qr invalid");
            ImageLoadListener loginView = LoginPresenter.this.view;
            if (loginView != null) {
                loginView.onLoadError();
            }
        }
    };
    public LoginHandler handler = new LoginHandler(this);
    public LoginHook hook = new LoginHookImpl() {
    };

    /**
     * Recycles only currentBitmap and swallows any error from doing so; clearing the field makes
     * repeated calls no-ops.
     */
    public final void recycleBitmap() {
        Bitmap bitmap = this.currentBitmap;
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Throwable ignored) {
            }
        }
        this.currentBitmap = null;
    }

    /** Starts polling the ticket of the code now shown. */
    public void onQrCodeShown() {
        // Uses loginKey as it is at call time.
        Analytics.instance.checkLogin(listener, loginKey);
    }

    public class LoginHookImpl implements LoginHook {
        /**
         * Captures the enclosing presenter, so the ticket fetch can reach it through the hook.
         */
        public final LoginPresenter presenter = LoginPresenter.this;
    }

    public static class LoginHandler extends Handler {
        public final WeakReference<LoginPresenter> owner;

        public LoginHandler(LoginPresenter loginPresenter) {
            // Bound to the main looper, so messages are handled on the main thread whichever
            // thread creates the presenter.
            super(Looper.getMainLooper());
            // The weak reference lets the presenter be collected while messages are still queued.
            this.owner = new WeakReference<>(loginPresenter);
        }

        @Override
        public void handleMessage(Message message) {
            try {
                // If the presenter was collected, the dereference below throws, the catch swallows
                // it, and the message is dropped.
                LoginPresenter loginPresenter = this.owner.get();
                // Messages with any other what value are ignored.
                if (message.what == 1) {
                    Analytics.instance.fetchTicket(loginPresenter.hook, loginPresenter.loginKey);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
