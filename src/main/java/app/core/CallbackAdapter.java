/*
 * Adapts a result callback: onResult converts the entities to names through ProgramCache and
 * applies them to the view on the view's own thread, while notifyDone passes a null result to the
 * listener when one was given.
 */
package app.core;

import com.ralredor.fasttv.entity.ContentEntity;
import com.ralredor.fasttv.ui.PlayBillView;

import java.util.List;

public final class CallbackAdapter implements Callback {

    public final String name;
    public final ResultDispatcher.Listener listener;

    public CallbackAdapter(String name, ResultDispatcher.Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    public PlayBillView view;

    /**
     * Leaves name and listener null, so notifyDone does nothing for adapters built this way.
     */
    public CallbackAdapter(PlayBillView view) {
        this(null, null);
        this.view = view;
    }

    /** Shows the programmes on the view, on its thread. */
    public void onResult(final List<ContentEntity> programs) {
        view.post(new Runnable() {
            @Override
            public void run() {
                PlayBillView.applyPrograms(view, ProgramCache.toNames(programs));
            }
        });
    }

    @Override
    public void notifyDone() {
        if (listener != null) {
            ((ResultCallback) listener).onResult(null);
        }
    }
}
