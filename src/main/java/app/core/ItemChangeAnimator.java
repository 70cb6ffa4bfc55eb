/*
 * Adds the change-animation state to ChangeAnimationBase. A change is queued as a ChangeInfo,
 * holding the old and new holders and their start and end coordinates. resetAnimation stops a
 * view's animation before a new one is started on it.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The change-animation part of an item animator that ChangeAnimationBase hands its pending
 * changes to.
 */
public abstract class ItemChangeAnimator extends ChangeAnimationBase {

    /**
     * Describes one change animation: the holder that leaves, the holder that takes its place, and
     * the coordinates moved from and to.
     */
    public static class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        public ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Changes wait here until the animations are run.
     */
    public final List<ChangeInfo> pendingChanges = new ArrayList<>();

    /** Ends any running animation of the holder's view. */
    public void resetAnimation(RecyclerView.ViewHolder holder) {
        // Cancelling the view's property animation stops the movement. endAnimation then tells
        // RecyclerView's ItemAnimator that this holder has finished.
        holder.itemView.animate().cancel();
        endAnimation(holder);
    }
}
