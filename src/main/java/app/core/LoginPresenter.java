package app.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LoginPresenter {
    public String ticket;
    public int state;
    public boolean polling;
    public String token;
    public Map<String, String> params;
    public LoginView2 view;
    public Bitmap currentBitmap;
    public Bitmap qrBitmap;

    /**
     * Each callback logs, then forwards only while a view is attached; view may be null after
     * detach.
     */
    public LoginStatusListener listener = new LoginStatusListener() {
        @Override
        public void onLoginSuccess(LoginResult loginResult) {
            Log.d("LoginPresenter", "login success");
            LoginView2 loginView = LoginPresenter.this.view;
            if (loginView != null) {
                loginView.showLoginSuccess();
            }
        }

        @Override
        public void onTimeout() {
            Log.d("LoginPresenter", "login time out");
            LoginView2 loginView = LoginPresenter.this.view;
            if (loginView != null) {
                loginView.showTimeout();
            }
        }

        @Override
        public void onQrInvalid() {
            Log.d("LoginPresenter", "qr invalid");
            LoginView2 loginView = LoginPresenter.this.view;
            if (loginView != null) {
                loginView.showQrInvalid();
            }
        }
    };
    /**
     * Runs on the main looper and holds the presenter weakly, so queued messages do not keep it
     * alive.
     */
    public LoginHandler handler = new LoginHandler(this);
    public LoginHook tracker = new LoginHook() {
    };

    /**
     * Only currentBitmap is recycled; qrBitmap is untouched. The reference is cleared even if
     * recycle throws.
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

    public static class LoginHandler extends Handler {
        public final WeakReference<LoginPresenter> owner;

        public LoginHandler(LoginPresenter loginPresenter) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(loginPresenter);
        }

        @Override
        public void handleMessage(Message message) {
            try {
                LoginPresenter loginPresenter = this.owner.get();
                // Only what == 1 is handled; other codes are ignored. Any throwable, including one
                // from a collected presenter, drops the message.
                if (message.what == 1) {
                    Analytics.instance.track(loginPresenter.tracker, loginPresenter.ticket);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
