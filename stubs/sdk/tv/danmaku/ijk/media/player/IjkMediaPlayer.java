package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (the FFmpeg-based native player, which can't run on the host): it keeps
 * the options it is given and plays through Android's MediaPlayer like AndroidMediaPlayer.
 */
public class IjkMediaPlayer extends AndroidMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Options by category, then name. */
    public final Map<Integer, Map<String, Long>> options = new HashMap<>();

    /**
     * Only stored here; ijkplayer hands options to its native FFmpeg player.
     */
    public void setOption(int category, String name, long value) {
        Map<String, Long> map = options.get(category);
        if (map == null) {
            map = new HashMap<>();
            options.put(category, map);
        }
        map.put(name, value);
    }
}
