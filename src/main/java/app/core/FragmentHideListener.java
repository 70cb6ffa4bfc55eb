/*
 * Listens for the end of an animation, then ends the container's transition for the stored view,
 * detaches itself from the animator, and sets the fragment's current view to GONE only if the
 * fragment is still hidden at that moment.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragmentHideListener extends AnimatorListenerAdapter {
    public final Fragment fragment;
    public final View view;
    public final ViewGroup container;

    /**
     * The owner argument is accepted but not stored.
     */
    public FragmentHideListener(Object owner, ViewGroup container, View view, Fragment fragment) {
        this.container = container;
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.container.endViewTransition(this.view);
        // Removing itself keeps a reused animator from calling this listener again.
        animation.removeListener(this);
        // The fragment's view is read fresh, so it may differ from the stored view or be null.
        View view = this.fragment.getView();
        // The view hides only if the fragment is still hidden when the animation ends.
        if (view != null && this.fragment.isHidden()) {
            view.setVisibility(View.GONE);
        }
    }
}
