/*
 * Inflates the exit layout and wires its two buttons: confirm finishes the hosting activity, and
 * cancel hides this dialog.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralredor.fasttv.R;

/**
 * Asks before leaving: confirm finishes the activity (which ends the app), cancel hides the dialog.
 */
public class ExitDialog extends HideableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit, container, false);
        view.findViewById(R.id.btn_exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
        View cancel = view.findViewById(R.id.btn_exit_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // Cancel is the button asked to take focus, so the first key press lands on staying rather
        // than leaving.
        cancel.requestFocus();
        return view;
    }
}
