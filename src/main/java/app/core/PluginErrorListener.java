/*
 * Handles a player error by stopping the current channel, then, when an action target and a plugin
 * class exist, calling that class's onError reflectively with what and extra.
 */
package app.core;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PluginErrorListener implements IMediaPlayer.OnErrorListener {

	public final VideoPlayer owner;

	public PluginErrorListener(VideoPlayer owner) {
		this.owner = owner;
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		owner.bridge.stopChannel();
		VideoPlayer.ActionTarget target = owner.actionTarget;
		Boolean result = Boolean.valueOf(false);
		Object[] args = {Integer.valueOf(what), Integer.valueOf(extra)};
		Class cls;
		if (target != null) {
			if (PluginBridge.pluginHandle != null) {
				cls = PluginBridge.pluginHandle.pluginClass;
				if (cls != null) {
					try {
						result = (Boolean) AppUtil.invokeMethod(null, cls, "onError", args);
						result.booleanValue();
					} catch (Throwable e) {
						// Any failure in the reflective call, including a result that is not a
						// Boolean, is logged and ignored.
						Log.e("PluginInvoker", "", e);
					}
				}
			}
		}
		// Returns false whatever the plugin returned.
		return false;
	}
}
