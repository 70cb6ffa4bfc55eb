/*
 * Shows the device's download rate as text, sampling it about every 1200 ms while the view is
 * alive. updateSpeed reads the total received bytes, divides the growth since the previous sample
 * by the elapsed time, and posts a message to SpeedHandler, which calls updateSpeed again on the
 * main thread. The two last-sample fields carry the baseline between ticks. A caller stops the
 * loop by removing message 1 from speedHandler.
 */
package com.ralredor.fasttv.ui;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.ralredor.uicompat.scale.ScaleTextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class NetSpeedView extends ScaleTextView {
    /**
     * Time of the previous sample in milliseconds; 0 means there is no baseline yet.
     */
    public long lastUpdateTime;
    public long lastRxKilobytes;
    public SpeedHandler speedHandler;

    /**
     * Runs on the main looper, so updateSpeed and setText happen on the UI thread, and holds the
     * view weakly.
     */
    public static class SpeedHandler extends Handler {
        public final WeakReference<NetSpeedView> viewRef;

        public SpeedHandler(NetSpeedView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // A cleared reference makes tickSpeed throw, and the catch below swallows
                        // it, which ends the loop.
                        tickSpeed(viewRef.get());
                        break;
                }
            } catch (Throwable e) {
            }
        }
    }

    public static void tickSpeed(NetSpeedView view) {
        view.updateSpeed();
    }

    public NetSpeedView(Context context) {
        this(context, null);
    }

    public NetSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lastUpdateTime = 0;
        lastRxKilobytes = 0;
        speedHandler = new SpeedHandler(this);
    }

    // Shows the download rate since the previous sample and schedules the next one
    public final void updateSpeed() {
        long nowTime = System.currentTimeMillis();
        long rxKilobytes = TrafficStats.getTotalRxBytes() / 1024;
        long rxKilobytesPerSecond = 0;
        // The first sample after a reset only records a baseline and shows 0.
        if (lastUpdateTime > 0 && lastRxKilobytes > 0) {
            // For example, 600 KB more after 1200 ms gives 600 * 1000 / 1200 = 500 KB per second.
            rxKilobytesPerSecond = (rxKilobytes - lastRxKilobytes) * 1000 / (nowTime - lastUpdateTime);
        }
        lastUpdateTime = nowTime;
        lastRxKilobytes = rxKilobytes;
        // Above 1024 the value is shown in whole megabytes, so 2047 becomes "1Mb/s", while exactly
        // 1024 stays "1024Kb/s".
        setText(rxKilobytesPerSecond > 1024 ? String.format(Locale.CHINA, "%dMb/s", rxKilobytesPerSecond / 1024) : String.format(Locale.CHINA, "%dKb/s", rxKilobytesPerSecond));
        if (speedHandler != null) {
            // Each call queues the next tick, so the loop runs until message 1 is removed.
            speedHandler.sendEmptyMessageDelayed(1, 1200);
        }
    }
}
