package app.core;

import android.os.Handler;

import java.util.TimerTask;

public class StatusTimerTask extends TimerTask {
    public final ServiceHolder service;
    public final ChannelManager tracker;

    @Override
    public void run() {
        boolean channelSwitched = tracker.switchChannelByNumber(service.channelNumber);

        Handler handler = service.activity.handler;
        if (handler != null) {
            handler.sendEmptyMessage(19);
        }

        service.channelNumber = 0;
        if (!channelSwitched) {
            Handler failHandler = service.activity.handler;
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
