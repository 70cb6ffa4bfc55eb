/*
 * Shows the channel menu as a dialog on the screen's left edge. It builds a ChannelPanel from the
 * inflated layout and reloads that panel each time the dialog starts or is shown again. Hiding
 * also cancels the panel's pending idle-hide.
 */
package app.core;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralredor.fasttv.R;

/**
 * The channel menu on the screen's left: groups and their channels, the playing one selected.
 * Focusing a channel plays it (FocusHandler).
 */
public class ChannelMenuDialog extends HideableDialog {
    public ChannelPanel panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_channel_menu, container, false);
        panel = new ChannelPanel(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Wrap width and full height make the menu a full-height column only as wide as its rows.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // after the dialog is shown, so the playing channel can take the focus
        panel.load();
    }

    @Override
    public void onShowAgain() {
        panel.load();
    }

    @Override
    public void hide() {
        super.hide();
        // panel is still null when hide comes before onCreateView has run.
        if (panel != null) {
            panel.handler.removeCallbacks(panel.idleHide);
        }
    }
}
