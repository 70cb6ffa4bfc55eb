/*
 * Activity lifecycle callbacks that install the FactoryWrapper inflation hook on each new
 * activity's LayoutInflater. All other lifecycle events are ignored.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Wraps each new activity's inflater factory in a FactoryWrapper, as InflaterHook does for the
 * application's inflater.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflaters that already have a FactoryWrapper are skipped, so an activity inflater is
        // never wrapped twice.
        if (!(inflater.getFactory() instanceof FactoryWrapper)) {
            InflaterHook.wrapFactory(inflater);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
