/*
 * Acts as a LayoutInflater.Factory2 that wraps an earlier factory. The earlier factory creates
 * each view, preferring its Factory2 form so the parent is passed. With no earlier factory, the
 * AppCompat delegate of the activity found through the context chain creates it. Every non-null
 * view is then passed with its attributes to each InflaterHook.callbacks observer.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Creates views through the inflater's original factory (or, without one, through the AppCompat
 * activity's), then tells InflaterHook.callbacks about each created view.
 */
public class FactoryWrapper implements LayoutInflater.Factory2 {
    public final LayoutInflater.Factory original;

    public FactoryWrapper(LayoutInflater.Factory original) {
        this.original = original;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (original instanceof LayoutInflater.Factory2) {
            view = ((LayoutInflater.Factory2) original).onCreateView(parent, name, context, attrs);
        } else if (original != null) {
            view = original.onCreateView(name, context, attrs);
        } else {
            AppCompatActivity activity = findActivity(context);
            if (activity != null) {
                view = activity.getDelegate().createView(parent, name, context, attrs);
            }
        }
        // A null view is left for LayoutInflater to create on its own and is not reported here.
        if (view != null && InflaterHook.callbacks != null) {
            for (InflateObserver observer : InflaterHook.callbacks) {
                observer.onViewCreated(view, attrs);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Forwards with a null parent, so the same fallback and observer steps apply.
        return onCreateView(null, name, context, attrs);
    }

    public static AppCompatActivity findActivity(Context context) {
        // Unwraps base contexts until an AppCompatActivity turns up; a context that is not a
        // ContextWrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
