/*
 * Ties a LiveActivity to its channel-number entry state. The Timer runs scheduled tasks one at a
 * time on a single daemon thread, which does not keep the process alive.
 */
package app.core;

import com.ralredor.fasttv.main.LiveActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Key state of the live screen: the channel number being typed and the task that switches to it.
 */
public class ServiceHolder {
    public final LiveActivity activity;
    public int channelNumber;
    public TimerTask timerTask;
    public final Timer timer = new Timer("channel-number", true);

    public ServiceHolder(LiveActivity activity) {
        this.activity = activity;
    }
}
