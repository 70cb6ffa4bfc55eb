/*
 * Runs as a timer task that switches a channel to the number held by ServiceHolder. It then posts
 * message 19 to the activity's handler, clears the number, and posts 20 if the switch failed.
 */
package app.core;

import android.os.Handler;

import java.util.TimerTask;

public class StatusTimerTask extends TimerTask {
    public final ServiceHolder service;
    public final ChannelManager manager;

    @Override
    public void run() {
        boolean channelSwitched = manager.switchChannelByNumber(service.channelNumber);

        Handler handler = service.activity.handler;
        if (handler != null) {
            handler.sendEmptyMessage(19);
        }

        // The number is cleared after every attempt, so a later run without a new number uses 0.
        service.channelNumber = 0;
        if (!channelSwitched) {
            Handler failHandler = service.activity.handler;
            if (failHandler != null) {
                failHandler.sendEmptyMessage(20);
            }
        }
    }

    public StatusTimerTask(ServiceHolder service, ChannelManager manager) {
        this.service = service;
        this.manager = manager;
    }
}
