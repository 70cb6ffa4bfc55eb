/*
 * Receives a fetched programme list and caches it under its programme id when it is non-null. It
 * then always forwards the list to the adapter on the same thread, null included.
 */
package app.core;

import com.ralredor.fasttv.entity.ContentEntity;

import java.util.List;

/** Caches a fetched programme list under its programme id, then hands it to the adapter. */
public final class ProgramListener implements ResultDispatcher.Listener, ResultCallback {

    public final String programId;
    public final CallbackAdapter adapter;

    public ProgramListener(String programId, CallbackAdapter adapter) {
        this.programId = programId;
        this.adapter = adapter;
    }

    @Override
    public void onResult(List<ContentEntity> programs) {
        // A failed fetch leaves the previously cached list in place.
        if (programs != null) {
            ProgramCache.putPrograms(programId, programs);
        }
        adapter.onResult(programs);
    }
}
