/*
 * Saved-state bookkeeping: restored and saved flags, providers keyed by string, and a bundle, plus
 * callbacks for supplying a bundle and for acting on a registry owner.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * Suppresses the warning for using the restricted SafeIterableMap.
 */
@SuppressLint("RestrictedApi")
public final class StateHolder {
    public boolean restored;
    public boolean saved;
    public androidx.arch.core.internal.SafeIterableMap<String, StateProvider> providers = new androidx.arch.core.internal.SafeIterableMap<>();
    public Bundle state;

    public interface StateProvider {
        Bundle provideState();
    }

    public interface OwnerCallback {
        void invoke(androidx.savedstate.SavedStateRegistryOwner owner);
    }
}
