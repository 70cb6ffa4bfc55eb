/*
 * RecyclerView smooth scroller base whose applyScrollAction fills an Action with a linear step
 * toward the target. The direction comes from computeScrollVectorForPosition. dx and dy keep the
 * last planned step, and onStop zeroes them.
 */
package app.core;

import android.content.Context;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SmoothScroller extends RecyclerView.SmoothScroller {

    public int dx = 0;
    public int dy = 0;

    public final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public final float millisPerPixel;

    public SmoothScroller(Context context) {
        super();
        // This works out to 25 ms per inch of pixels. For example, at 400 dpi millisPerPixel is
        // 0.0625, so 10000 px takes 625 ms.
        this.millisPerPixel = 25.0F / context.getResources().getDisplayMetrics().densityDpi;
    }

    public void applyScrollAction(RecyclerView.SmoothScroller.Action action) {
        PointF vectorNormal = computeScrollVectorForPosition(getTargetPosition());
        // With no usable direction, no step can be planned, so the scroller jumps to the target
        // and stops.
        if (vectorNormal == null || (vectorNormal.x == 0 && vectorNormal.y == 0)) {
            action.jumpTo(getTargetPosition());
            stop();
            return;
        }

        // Normalizing to a unit vector keeps the planned distance the same whatever the vector's
        // length.
        final float vectorLength = (float)
                Math.sqrt(vectorNormal.x * vectorNormal.x + vectorNormal.y * vectorNormal.y);
        vectorNormal.x /= vectorLength;
        vectorNormal.y /= vectorLength;

        // [0, 1]의 단위 벡터을 늘려, x방향과 y방향으로 (10000) 만큼 움직이는 속도, 시간을 구한다.
        dx = (int) (vectorNormal.x * 10000);
        dy = (int) (vectorNormal.y * 10000);
        int time = calculateTimeForDistance(10000);

        // Distance and time are both scaled by 1.2, so the speed is unchanged. For example,
        // scrolling straight down at 400 dpi gives dy=10000, and the action moves 12000 px over
        // 750 ms.
        final int dxToUse = (int) (dx * 1.2f);
        final int dyToUse = (int) (dy * 1.2f);
        final int timeToUse = (int) (time * 1.2f);

        action.setDx(dxToUse);
        action.setDy(dyToUse);
        action.setDuration(timeToUse);
        // A linear interpolator keeps the speed constant through the step.
        action.setInterpolator(linearInterpolator);
    }

    @Override
    public void onStop() {
        dy = 0;
        dx = 0;
    }

    public int calculateTimeForDistance(int dist) {
        // Rounds up, so any nonzero distance takes at least 1 ms; the sign of dist is ignored.
        return (int) Math.ceil(Math.abs(dist) * millisPerPixel);
    }
}
