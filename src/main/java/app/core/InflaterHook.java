/*
 * Installs a FactoryWrapper on layout inflaters so that view creation passes through it.
 * getInstance builds one hook per process, using double-checked locking on the volatile instance
 * field. The constructor wraps the application inflater and registers LifecycleCallbacks so
 * activities are handled as they appear. The static callbacks list is replaced with an empty one
 * by the constructor.
 */
package app.core;

import android.app.Application;
import android.view.LayoutInflater;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class InflaterHook {
    public static volatile InflaterHook instance;
    public static List<InflateObserver> callbacks;
    public Application application;

    public static InflaterHook getInstance(Application application) {
        if (instance == null) {
            synchronized (InflaterHook.class) {
                if (instance == null) {
                    instance = new InflaterHook(application);
                }
            }
        }

        return instance;
    }

    public InflaterHook(Application application) {
        this.application = application;
        wrapFactory(LayoutInflater.from(application.getApplicationContext()));
        callbacks = new ArrayList<>();
        this.application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

    /** Puts a FactoryWrapper around the inflater's factory (the application's here, each activity's in LifecycleCallbacks). */
    static void wrapFactory(LayoutInflater inflater) {
        LayoutInflater.Factory factory = inflater.getFactory();
        Field field;

        // LayoutInflater rejects a second factory while its private mFactorySet flag is true, so
        // the flag is cleared through reflection first. The existing factory is handed to the
        // wrapper, and a reflection failure is only printed.
        if (factory != null) {
            try {
                field = LayoutInflater.class.getDeclaredField("mFactorySet");
                field.setAccessible(true);
                field.setBoolean(inflater, false);
            } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        StringUtils.setFactory(inflater, new FactoryWrapper(factory));
    }
}
