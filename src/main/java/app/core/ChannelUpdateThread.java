/*
 * Fetches channel groups on this thread; a non-empty list goes to the listener's loadAreas and
 * then updater.finish, otherwise onError is reported.
 */
package app.core;

import java.util.List;

public class ChannelUpdateThread extends Thread {

	public final ChannelUpdater updater;

	public void run() {
		List<PlayState.ChannelGroup> groups;
		try {
			groups = new ChannelFetchTask().doInBackground(new Void[0]);
			if (groups != null && !groups.isEmpty()) {
				updater.listener.loadAreas(groups);
				updater.finish();
				return;
			} else {
				throw new Exception("Channels update failure");
			}
		} catch (Throwable t) {
			t.printStackTrace();
			updater.listener.onError();
		}
	}

	public ChannelUpdateThread(ChannelUpdater updater) {
		this.updater = updater;
	}
}
