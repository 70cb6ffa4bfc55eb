package app.core;

import android.os.Handler;

import java.util.TimerTask;

public class StatusTimerTask extends TimerTask {
    public final ServiceHolder service;
    public final ChannelManager tracker;

    @Override
    public void run() {
        boolean channelSwitched = tracker.switchChannelByNumber(service.tickCount);

        Handler handler = service.core.handler;
        if (handler != null) {
            handler.sendEmptyMessage(19);
        }

        service.tickCount = 0;
        if (!channelSwitched) {
            Handler failHandler = service.core.handler;
            if (failHandler != null) {
                failHandler.sendEmptyMessage(20);
            }
        }
    }

    public StatusTimerTask(ServiceHolder service, ChannelManager tracker) {
        this.service = service;
        this.tracker = tracker;
    }
}
