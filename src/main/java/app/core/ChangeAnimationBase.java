/*
 * Builds the change animation for a RecyclerView item animator. A holder changed in place is
 * passed to animateMove, while a replaced holder is queued together with its successor as a
 * ChangeInfo for later running. animateChange casts this to ItemChangeAnimator, so the class must
 * be extended by that type.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ChangeAnimationBase extends RecyclerView.ItemAnimator
{
    public boolean supportsChanges = true;

    public abstract boolean animateMove(RecyclerView.ViewHolder holder,
                                        int fromX, int fromY,
                                        int toX, int toY);

    @Override
    public boolean animateChange(RecyclerView.ViewHolder old,
                                 RecyclerView.ViewHolder cur,
                                 RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo,
                                 RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo)
    {
        int fromX = preLayoutInfo.left;
        int fromY = preLayoutInfo.top;
        int toX, toY;
        if (false)
        {
            toX = preLayoutInfo.left;
            toY = preLayoutInfo.top;
        } else
        {
            toX = postLayoutInfo.left;
            toY = postLayoutInfo.top;
        }

        ItemChangeAnimator animator = (ItemChangeAnimator) this;
        if (old == cur)
        {
            return animator.animateMove(old, fromX, fromY, toX, toY);
        }

        // The old view's translation and alpha are read before resetAnimation and put back after
        // it, so the cross-fade starts from where the view is now.
        float prevTranslationX = old.itemView.getTranslationX();
        float prevTranslationY = old.itemView.getTranslationY();
        float prevAlpha = old.itemView.getAlpha();
        animator.resetAnimation(old);
        old.itemView.setTranslationX(prevTranslationX);
        old.itemView.setTranslationY(prevTranslationY);
        old.itemView.setAlpha(prevAlpha);
        animator.resetAnimation(cur);
        // the new holder starts where the old one is and fades in
        cur.itemView.setTranslationX(-(int) (toX - fromX - prevTranslationX));
        cur.itemView.setTranslationY(-(int) (toY - fromY - prevTranslationY));
        cur.itemView.setAlpha(0.0F);
        animator.pendingChanges.add(new ItemChangeAnimator.ChangeInfo(old, cur, fromX, fromY, toX, toY));
        // True asks RecyclerView to call runPendingAnimations.
        return true;
    }
}
