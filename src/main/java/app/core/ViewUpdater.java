/*
 * Declares a callback that binds the data for a list position onto a view, given a holder and an
 * enabled flag.
 */
package app.core;

import android.view.View;

public interface ViewUpdater {
    void updateView(View view, ViewHolderBase.ListHolder listHolder, Object data, int position, boolean enabled);
}
