package app.core;

import android.view.View;
import android.widget.AdapterView;


public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController.b builder;
    public final AlertController controller;

    public DialogItemClickListener(AlertController.b builder, AlertController controller) {
        this.builder = builder;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.builder.m.onClick(this.controller.b, position);
        if (!this.builder.o) {
            this.controller.b.dismiss();
        }
    }
}
