/*
 * Passes a list click to the params' click listener with the controller's dialog and the clicked
 * position. It then dismisses the dialog unless the list is multi-choice, so multi-choice lists
 * stay open across clicks.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;


public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController.AlertParams builder;
    public final AlertController controller;

    public DialogItemClickListener(AlertController.AlertParams builder, AlertController controller) {
        this.builder = builder;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.builder.mOnClickListener.onClick(this.controller.mDialog, position);
        if (!this.builder.mIsMultiChoice) {
            this.controller.mDialog.dismiss();
        }
    }
}
