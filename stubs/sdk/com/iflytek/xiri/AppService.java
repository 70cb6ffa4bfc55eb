package com.iflytek.xiri;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.xiri.video.channel.ChannelItem;

import java.util.ArrayList;

/**
 * Stand-in for the iflytek voice-assistant SDK's AppService (the SDK is not served here). An app subclasses it
 * and sets the voice-command callback {@code b}; the app reports the playing channel and its channel list with the
 * two static {@code a(...)} calls, which this stand-in keeps as the last report.
 */
public class AppService extends Service {

    /** Voice-command callback: a text command, and three key commands. */
    public interface b {
        void a(String text);

        void X();

        void Y();

        void Z();
    }

    public b b;

    /** The last reported channel name and whether it is playing. */
    public static volatile String playingChannel;
    public static volatile boolean playing;
    /** The last reported channel list. */
    public static volatile ArrayList<ChannelItem> channels;

    public static void a(Context context, String channelName, boolean isPlaying) {
        playingChannel = channelName;
        playing = isPlaying;
    }

    public static void a(Context context, ArrayList<ChannelItem> list) {
        channels = new ArrayList<>(list);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
