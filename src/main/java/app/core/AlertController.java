package app.core;

import android.content.DialogInterface;

/**
 * The list part of an alert dialog's controller that DialogItemClickListener reads.
 */
public class AlertController {
    /** The dialog. */
    public DialogInterface mDialog;

    /** The alert's parameters. */
    public static class AlertParams {
        /** Item click listener. */
        public DialogInterface.OnClickListener mOnClickListener;
        /** True for a multi-choice list, which stays open on a click. */
        public boolean mIsMultiChoice;
    }
}
