/*
 * Routes a key event through a handler, an Activity, a Dialog or a plain view. From Android P on,
 * the handler alone receives it. Before P, an Activity is told of user interaction, offered a
 * menu-key hook on its action bar, then the window chain; a Dialog tries its private key listener,
 * read by reflection, then the same chain; any other callback tries the view, then the handler.
 * Each reflective lookup runs once per process, and its result is cached in static fields.
 */
package app.core;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyEventHelper {
    /**
     * These flags mark that a lookup was tried, so a failed lookup is not retried and a null field
     * or method means unavailable.
     */
    public static boolean listenerFieldLookedUp;
    public static Field onKeyListenerField;
    public static boolean menuMethodLookedUp;
    public static Method menuKeyEventMethod;

    public interface KeyHandler {
        boolean onKeyEvent(KeyEvent keyEvent);
    }

    /**
     * Returns true when something consumed the event; a null handler gives false even for an
     * Activity or Dialog.
     */
    public static boolean dispatchKeyEvent(KeyHandler keyHandler, View view, Window.Callback window, KeyEvent keyEvent) {
        if (keyHandler == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return keyHandler.onKeyEvent(keyEvent);
        }
        if (!(window instanceof Activity)) {
            if (window instanceof Dialog) {
                Dialog dialog = (Dialog) window;
                if (!listenerFieldLookedUp) {
                    try {
                        // Reads a private framework field; if it is absent, the field stays null
                        // and the listener step is skipped.
                        onKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                        onKeyListenerField.setAccessible(true);
                    } catch (NoSuchFieldException e) {
                    }
                    listenerFieldLookedUp = true;
                }
                DialogInterface.OnKeyListener onKeyListener = null;
                if (onKeyListenerField != null) {
                    try {
                        onKeyListener = (DialogInterface.OnKeyListener) onKeyListenerField.get(dialog);
                    } catch (IllegalAccessException e) {
                        onKeyListener = null;
                    }
                }
                // The dialog's listener gets the event first, and the window chain runs only if
                // the listener did not consume it.
                if ((onKeyListener != null && onKeyListener.onKey(dialog, keyEvent.getKeyCode(), keyEvent)) || dispatchToWindow(keyEvent, dialog, dialog.getWindow())) {
                    return true;
                }
            } else {
                // Neither an Activity nor a Dialog: the view is tried, then the handler.
                if (view != null && ViewKeyDispatch.dispatch(view, keyEvent)) {
                    return true;
                }
                if (keyHandler.onKeyEvent(keyEvent)) {
                    return true;
                }
            }
            return false;
        }
        Activity activity = (Activity) window;
        // Every key event that reaches an Activity counts as user interaction, even if nothing
        // consumes it.
        activity.onUserInteraction();
        Window androidWindow = activity.getWindow();
        if (androidWindow.hasFeature(Window.FEATURE_ACTION_BAR)) {
            ActionBar actionBar = activity.getActionBar();
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                if (!menuMethodLookedUp) {
                    try {
                        // Looked up on the runtime class of the first action bar seen, then reused
                        // for later ones.
                        menuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                    } catch (NoSuchMethodException e) {
                    }
                    menuMethodLookedUp = true;
                }
                boolean result = false;
                Method method = menuKeyEventMethod;
                if (method != null) {
                    try {
                        // Any reflective failure leaves the result false, so the event falls
                        // through to the window chain.
                        result = (Boolean) method.invoke(actionBar, keyEvent);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                    }
                }
                if (result) {
                    return true;
                }
            }
        }
        return dispatchToWindow(keyEvent, activity, androidWindow);
    }

    // Tries the window, then the decor view, then the receiver's own key callbacks.
    private static boolean dispatchToWindow(KeyEvent keyEvent, KeyEvent.Callback receiver, Window androidWindow) {
        if (androidWindow.superDispatchKeyEvent(keyEvent)) {
            return true;
        }
        View decorView = androidWindow.getDecorView();
        if (ViewKeyDispatch.dispatch(decorView, keyEvent)) {
            return true;
        }
        // Calls the receiver's own key methods, using the decor view's dispatcher state to track
        // key sequences, or none if there is no decor view.
        return keyEvent.dispatch(receiver, decorView != null ? decorView.getKeyDispatcherState() : null, receiver);
    }
}
