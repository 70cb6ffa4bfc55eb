/*
 * Login panel for a TV screen that shows a scannable QR code, a loading or success state, and
 * checks for login completion. The constructor wires a LoginPresenter to this view, which gets
 * bitmaps back through the ImageLoadListener callbacks. showQrCode builds or reuses the code
 * bitmap and starts the presenter's timer, while onLoadStart and onLoadComplete queue up to four
 * delayed login checks through Analytics. onLoadCancel registers for user info and, on success,
 * shows the success state, broadcasts a local login event and, two seconds later, hides the panel
 * and refreshes channels.
 */
package com.ralredor.fasttv.login;

import app.core.PluginBridge;
import app.core.CallbackHolder;
import app.core.DisplayScaler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.LoginPresenter;
import app.core.ImageLoadListener;
import app.core.ChannelManager;
import app.core.Analytics;
import app.core.UserInfo;
import app.core.UserInfoCallback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralredor.fasttv.R;
import com.ralredor.uicompat.scale.ScaleFrameLayout;

import java.util.Map;

public class LoginView extends ScaleFrameLayout implements ImageLoadListener {

    public LoginPresenter qrLoader;
    public ImageView qrImageView;
    public LinearLayout loadingLayout;
    public ImageView iconView;
    public TextView tipText;

    public LoginView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.view_login, this, true);
        PluginBridge.loadImage(context, R.drawable.im_login_qr_bg, contentView.findViewById(R.id.image_qr_back));
        loadingLayout = contentView.findViewById(R.id.linear_login_loading);
        iconView = contentView.findViewById(R.id.img_login_loading);
        tipText = contentView.findViewById(R.id.tv_login_tip);
        qrImageView = contentView.findViewById(R.id.img_login_qr);
        // Line spacing and QR edge come from dimension resources scaled to the display, vertically
        // for spacing and horizontally for the QR size.
        int lineSpace = (int) getResources().getDimension(R.dimen.login_tip_line_space);
        lineSpace = DisplayScaler.getInstance().scaleY(lineSpace);
        tipText.setLineSpacing(lineSpace, 1);

        qrLoader = new LoginPresenter();
        int qrSize = (int) getResources().getDimension(R.dimen.login_qr_size);
        qrSize = DisplayScaler.getInstance().scaleX(qrSize);
        // The presenter calls back into this view and passes qrSize to every QR bitmap it creates,
        // so both must be set before showQrCode runs.
        qrLoader.view = this;
        qrLoader.qrSize = qrSize;
    }

    public LoginView(Context context) {
        this(context, null, 0);
    }

    public LoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void showQrCode() {
        setVisibility(VISIBLE);
        // Each new display resets the check budget, so scheduleRefresh may queue four checks
        // again.
        retryCount = 0;
        LoginPresenter presenter = qrLoader;
        // already showing the code for this key
        if (presenter.active) {
            // showQrCode always stores the same key below, so a repeat call while the presenter is
            // active returns without rebuilding the bitmap or restarting the timer.
            String key = presenter.loginKey;
            if (key != null && key.equals("")) {
                return;
            }
        }
        presenter.active = true;
        presenter.loginKey = "";
        Map<String, String> urls = presenter.qrUrls;
        String url;
        if (urls != null) {
            url = urls.get("");
        } else {
            url = "";
        }
        if (presenter.qrBitmap != null && !TextUtils.isEmpty(url) && url.equals(presenter.qrUrl)) {
            // reuse the bitmap already built for this url
            ImageLoadListener listener = presenter.view;
            if (listener != null) {
                listener.onBitmapLoaded(presenter.qrBitmap);
            }
            presenter.onQrCodeShown();
        } else if (!TextUtils.isEmpty(url)) {
            // The previous bitmap is set aside and recycled only after the listener has been
            // handed the new one.
            Bitmap oldBitmap = presenter.qrBitmap;
            presenter.qrUrl = url;
            try {
                presenter.qrBitmap = PluginBridge.createQrBitmap(url, presenter.qrSize, 0);
            } catch (Throwable e) {
            }
            ImageLoadListener listener = presenter.view;
            if (listener != null) {
                listener.onBitmapLoaded(presenter.qrBitmap);
            }
            presenter.onQrCodeShown();
            if (oldBitmap != null) {
                try {
                    oldBitmap.recycle();
                } catch (Throwable e) {
                }
            }
        } else {
            // no url for this key: fall back to the default code
            presenter.qrUrl = "";
            // The fallback bitmap is created once and cached in currentBitmap; if creation throws
            // it stays null and a later call tries again.
            if (presenter.currentBitmap == null) {
                try {
                    presenter.currentBitmap = PluginBridge.createQrBitmap("http://weixin.qq.com/r/YOUR_ACCOUNT_CODE", presenter.qrSize, 0);
                } catch (Throwable e) {
                }
            }
            ImageLoadListener listener = presenter.view;
            if (listener != null) {
                listener.onBitmapLoaded(presenter.currentBitmap);
            }
            Bitmap oldBitmap = presenter.qrBitmap;
            if (oldBitmap != null) {
                try {
                    oldBitmap.recycle();
                } catch (Throwable e) {
                }
            }
            // Clearing qrBitmap makes the next call with a real url take the build branch instead
            // of the reuse branch.
            presenter.qrBitmap = null;
        }
        // Removing any pending message first leaves a single delayed message on the presenter's
        // handler, restarting its one second wait on every call.
        presenter.handler.removeMessages(1);
        presenter.handler.sendEmptyMessageDelayed(1, 1000L);
    }

    public final void hideQrImage() {
        qrImageView.setVisibility(GONE);
    }

    @Override
    public void onLoadStart() {
        hideQrImage();
        iconView.setImageResource(R.drawable.im_login_loading);
        tipText.setText(R.string.login_loading_tip);
        loadingLayout.setVisibility(VISIBLE);

        scheduleRefresh();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        qrImageView.setImageBitmap(bitmap);
        loadingLayout.setVisibility(GONE);
        qrImageView.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadError() {
        hideQrImage();
        iconView.setImageResource(R.drawable.im_login_loading);
        tipText.setText(R.string.login_loading_tip);
        loadingLayout.setVisibility(VISIBLE);

    }

    @Override
    public void onLoadComplete() {
        hideQrImage();
        iconView.setImageResource(R.drawable.im_login_loading);
        tipText.setText(R.string.login_loading_tip);
        loadingLayout.setVisibility(VISIBLE);

        scheduleRefresh();
    }

    @Override
    public void onLoadCancel() {
        // Each callback posts its work onto this view's message queue, so widget changes run on
        // the UI thread whatever thread Analytics calls back on.
        Analytics.instance.register(new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LoginView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginView.showLoginSuccess(LoginView.this);
                        // The success state stays visible for two seconds before the panel hides;
                        // the broadcast below is sent at once, not after the delay.
                        LoginView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(View.GONE);
                                LoginPresenter presenter = qrLoader;
                                if (presenter != null) {
                                    presenter.active = false;
                                    String key = presenter.loginKey;
                                    String activeKey = Analytics.instance.activeLoginKey;
                                    // Shared callbacks are cleared only when no login key is
                                    // active or the active one is this presenter's key.
                                    if (activeKey == null || activeKey.equals(key)) {
                                        CallbackHolder.getInstance().clear();
                                    }
                                }
                                ChannelManager.getInstance().refreshGroups();
                                ChannelManager.getInstance().resume();
                            }
                        }, 2000);
                        Intent intent = new Intent("com.ralredor.local.action.LOGIN_SUCCESS");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onComplete() {
                LoginView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Completion or an error without user info restarts the loading state,
                        // which queues another check while the budget lasts.
                        onLoadStart();
                    }
                });
            }

            @Override
            public void onError(int code) {
                LoginView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadStart();
                    }
                });
            }
        });
    }

    /**
     * Uses the same panel as the loading state, with the success icon and tip instead.
     */
    public static void showLoginSuccess(LoginView view) {
        view.hideQrImage();
        view.iconView.setImageResource(R.drawable.im_login_success);
        view.tipText.setText(R.string.login_success_tip);
        view.loadingLayout.setVisibility(VISIBLE);
    }

    /**
     * Checks queued since the last showQrCode; scheduleRefresh caps it.
     */
    public int retryCount;
    /**
     * Created once and reused for every delayed check; it reads the presenter's listener and key
     * when it runs, not when it is scheduled.
     */
    public Runnable refreshTask;

    public final void scheduleRefresh() {
        // Nothing is queued while the view is hidden or once the budget is spent; a hidden view
        // exits before the increment, so it spends no budget. Example: after showQrCode sets
        // retryCount to 0, four calls raise it to 1, 2, 3 and 4, each posting a check three
        // seconds later; the fifth makes it 5 and returns.
        if (getVisibility() != View.VISIBLE ||
                ++retryCount > 4) {
            return;
        }
        if (refreshTask == null) {
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    Analytics.instance.checkLogin(qrLoader.listener, qrLoader.loginKey);
                }
            };
        }
        this.postDelayed(refreshTask, 3000);
    }
}
