/*
 * A dialog fragment that is created once and reused: later shows reveal the existing dialog
 * instead of adding the fragment again. A cancel only hides the dialog, so the fragment stays
 * added and the next show takes the re-show branch. Subclasses override onShowAgain to bring their
 * content up to date on each re-show.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog fragment that LiveActivity keeps and shows again: show on an added fragment shows its
 * dialog again (a second add would throw), hide and Back only hide the dialog.
 */
public class HideableDialog extends AppCompatDialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        Dialog dialog = getDialog();
        // Both conditions are needed. A fragment that is not added, or one whose dialog was never
        // created, goes through the normal show, which adds the fragment.
        if (isAdded() && dialog != null) {
            dialog.show();
            onShowAgain();
        } else {
            super.show(manager, tag);
        }
    }

    public void hide() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    /** Called when the kept dialog is shown again, to bring its content up to date. */
    public void onShowAgain() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Dialog.cancel would normally lead to a dismiss, and a dismissed DialogFragment removes
        // itself. Here cancel calls the dialog's own hide() instead, so Back or an outside touch
        // keeps the fragment in place.
        return new AppCompatDialog(requireContext(), getTheme()) {
            @Override
            public void cancel() {
                hide();
            }
        };
    }
}
