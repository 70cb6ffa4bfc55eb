package app.core;

import android.content.DialogInterface;

/**
 * The list part of an alert dialog's controller that DialogItemClickListener reads
 * (compile-only: no alert dialog in the app uses it).
 */
public class AlertController {
    /** The dialog. */
    public DialogInterface b;

    /** The alert's parameters. */
    public static class b {
        /** Item click listener. */
        public DialogInterface.OnClickListener m;
        /** True for a multi-choice list, which stays open on a click. */
        public boolean o;
    }
}
