/*
 * setVideoPath always tears down the previous engine, builds a new one, wires its prepared and
 * error listeners, and prepares it in the background; start, pause and seekTo wait for prepared.
 * The surface callbacks track the current holder, so an engine created before the surface exists
 * gets the display once the surface appears. The engine lives in owner.player, which is shared
 * with VideoPlayer, and stopPlayback clears that field before releasing the engine.
 */
package app.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video surface of a VideoPlayer. setVideoPath opens the stream with the engine for decodeMode (0 Android's
 * MediaPlayer, 1 ijkplayer, 2 ijkplayer with MediaCodec); the engine starts when prepared (PreparedListener).
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private final VideoPlayer owner;
    /**
     * The current holder, or null while no surface exists.
     */
    private SurfaceHolder surface;
    /** The engine is prepared: start, pause and seekTo act only then, as in Android's VideoView. */
    private boolean prepared;

    public VideoView(Context context, VideoPlayer owner) {
        super(context);
        this.owner = owner;
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path, Map<String, String> headers, int decodeMode) {
        // Releases the old engine and resets prepared before a new engine takes its place.
        stopPlayback();
        IMediaPlayer mp;
        if (decodeMode == 0) {
            mp = new AndroidMediaPlayer();
        } else {
            IjkMediaPlayer ijk = new IjkMediaPlayer();
            // Example: decodeMode 2 sets mediacodec to 1 and decodeMode 1 sets it to 0; any mode
            // other than 0 uses ijkplayer, and modes above 2 also get 0.
            ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", decodeMode == 2 ? 1 : 0);
            mp = ijk;
        }
        // Stored before preparing, so stopPlayback can release this engine even if it never
        // prepares.
        owner.player = mp;
        PreparedListener preparedListener = new PreparedListener(owner);
        // prepared is set before the listener runs, so a start call made from the listener passes
        // the prepared check.
        mp.setOnPreparedListener(m -> {
            prepared = true;
            preparedListener.onPrepared(m);
        });
        PluginErrorListener errorListener = new PluginErrorListener(owner);
        mp.setOnErrorListener(errorListener);
        try {
            mp.setDataSource(getContext(), Uri.parse(path), headers);
            // With no surface yet, surfaceCreated attaches the display later.
            if (surface != null) {
                mp.setDisplay(surface);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            // A stream that can't be opened is reported like a playback error, as Android's VideoView does.
            Log.e("VideoView", path, e);
            // The engine stays in owner.player and is released by the next setVideoPath or
            // stopPlayback.
            errorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (owner.player != null && prepared) {
            owner.player.start();
        }
    }

    public void pause() {
        if (owner.player != null && prepared) {
            owner.player.pause();
        }
    }

    public void seekTo(int msec) {
        if (owner.player != null && prepared) {
            owner.player.seekTo(msec);
        }
    }

    public void stopPlayback() {
        IMediaPlayer mp = owner.player;
        if (mp != null) {
            // Cleared first, so start, pause and seekTo see no engine from here on.
            owner.player = null;
            // stop is skipped for an engine that never prepared; release alone frees it.
            if (prepared) {
                mp.stop();
            }
            prepared = false;
            mp.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (owner.player != null) {
            // Attaches the new surface to an engine that is already open, including one that is
            // still preparing.
            owner.player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Later setVideoPath calls skip setDisplay until a new surface is created.
        surface = null;
    }
}
