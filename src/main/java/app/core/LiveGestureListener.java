/*
 * Turns touch gestures on the live playback screen into actions. A tap on the right half of the
 * screen opens the settings dialog, and a tap on the left half opens the channel menu. A vertical
 * fling switches channels through the shared ChannelManager. While the login window shows, a tap
 * goes to its back handling or shows a loading toast, and flings are ignored. The fling thresholds
 * are read once, at construction, from dimension resources.
 */
package app.core;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralredor.fasttv.R;
import com.ralredor.fasttv.main.LiveActivity;

public class LiveGestureListener implements GestureDetector.OnGestureListener {
    public final int minFlingDistance;
    public final int minFlingVelocity;
    public LiveActivity activity;

    public LiveGestureListener(LiveActivity activity) {
        this.activity = activity;
        // getDimension returns pixels for the current density; the int cast truncates the
        // fraction.
        minFlingDistance = (int) activity.getResources().getDimension(R.dimen.dp_75);
        minFlingVelocity = (int) activity.getResources().getDimension(R.dimen.dp_100);

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        // 登录窗口打开,如果处理掉返回,就不用toast提示了
        if (null == motionEvent || null == activity) {
            return false;
        }
        if (activity.isLoginShowing()) {
            if (activity.handleLoginBack()) { //处理掉返回,就不用toast提示了
                return true;
            }
            ToastUtil.show(activity, R.string.fast_main_loading);
            return true;
        }

        // 单击的点是否在屏幕右侧，true=右侧，false=左侧
        boolean isRightScreen = motionEvent.getX() > (Resources.getSystem().getDisplayMetrics().widthPixels / 2.f);
        if (isRightScreen) {
            activity.showSettingsDialog();
        } else {
            activity.showChannelMenu();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        if (null == e1 || null == e2) {
            return false;
        }

        // 登录窗口打开, 手势滑动无效
        if (activity.isLoginShowing()) {
            return false;
        }

        ChannelManager playerController = ChannelManager.getInstance();

        // An upward swipe (start below end) plays the next channel. It needs both a long enough
        // path and enough vertical speed. Example: with thresholds of 150 and 200 px, a swipe from
        // y 800 to 600 at 300 px/s plays next.
        if (e1.getY() - e2.getY() > minFlingDistance && (Math.abs(velocityY) > minFlingVelocity)) {
            playerController.playNext();
            return true;
        }
        // A downward swipe under the same two thresholds plays the previous channel. A fling
        // failing either test returns false.
        if (e2.getY() - e1.getY() > minFlingDistance && (Math.abs(velocityY) > minFlingVelocity)) {
            playerController.playPrevious();
            return true;
        }
        return false;
    }
}
