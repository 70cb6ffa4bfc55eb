/*
 * Loading overlay that shows the channel name, a sliding progress bar and the live download rate
 * while a stream starts. show and hide also start and stop the NetSpeedView tick loop by removing
 * message 1 from its handler and calling updateSpeed. The animator is created on the first show
 * and then reused.
 */
package com.ralredor.fasttv.ui;

import app.core.ChannelManager;
import app.core.PluginBridge;
import app.core.PlayState;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.ralredor.fasttv.R;
import com.ralredor.uicompat.scale.ScaleLinearLayout;

public class PlayLoadingView extends ScaleLinearLayout {
    public TextView nameView;
    public View movingView;
    public NetSpeedView netSpeedView;

    /**
     * Null until the first show, which is why hide checks it.
     */
    public ObjectAnimator progressAnimator;

    public PlayLoadingView(Context context) {
        this(context, null);
    }

    public PlayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(R.layout.view_play_process, this, true);
        nameView = root.findViewById(R.id.tv_channel_name);
        movingView = root.findViewById(R.id.v_progress_moving);
        netSpeedView = root.findViewById(R.id.netSpeedView);
    }

    /**
     * Cancels the animation and drops the pending speed tick, so NetSpeedView stops polling while
     * hidden, and its baseline, so the next show samples afresh.
     */
    public void hide() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        netSpeedView.setVisibility(GONE);
        Handler handler = netSpeedView.speedHandler;
        if (handler != null) {
            handler.removeMessages(1);
        }
        netSpeedView.lastUpdateTime = 0;
        setVisibility(GONE);
    }

    public void show() {
        PlayState.Program program = ChannelManager.getInstance().currentChannel;
        // With no channel or a blank name there is nothing to show, so the overlay hides, which
        // also stops any speed polling.
        if (program == null || PluginBridge.isBlank(program.getName())) {
            hide();
            return;
        }
        // Created once and reused. It repeats forever, sliding 300 px every 800 ms.
        if (progressAnimator == null) {
            // With one value given, the animation runs from the view's current translationX to
            // 300.
            progressAnimator = ObjectAnimator.ofFloat(movingView, "translationX", 300);
            progressAnimator.setDuration(800);
            progressAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            progressAnimator.setInterpolator(new AccelerateInterpolator());
        }
        progressAnimator.start();
        nameView.setText(program.getName());
        // The check asks about this app's uid, while NetSpeedView samples device-wide totals.
        if (TrafficStats.getUidRxBytes(netSpeedView.getContext().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) {
            netSpeedView.setVisibility(GONE);
        } else {
            Handler handler = netSpeedView.speedHandler;
            if (handler != null) {
                // Drops any pending tick before updateSpeed queues a new one, so repeated shows
                // never run two loops at once.
                handler.removeMessages(1);
            }
            netSpeedView.setVisibility(VISIBLE);
            // After a hide has reset the baseline, this first call shows 0.
            netSpeedView.updateSpeed();
        }
        setVisibility(VISIBLE);
    }
}
