package app.core;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * Holds StateProvider entries keyed by String, plus the Bundle; both flags start false.
 */
@SuppressLint("RestrictedApi")
public final class StateHolder {
    public boolean restored;
    public boolean saved;
    public p3<String, StateProvider> providers = new p3<>();
    public Bundle state;

    public interface StateProvider {
        Bundle provideState();
    }

    public interface OwnerCallback {
        void invoke(StateOwner owner);
    }
}
