package app.core;

import java.util.List;

public class ChannelUpdateThread extends Thread {

	public final ChannelUpdater updater;

	public void run() {
		List list;
		try {
			list = (List) new ChannelFetchTask().doInBackground(new Void[0]);
			// A null or empty list is thrown as a failure, so the listener gets onError and
			// finish() is skipped.
			if (list != null && !list.isEmpty()) {
				updater.listener.loadAreas(list);
				updater.finish();
				return;
			} else {
				throw new Exception("Channels update failure");
			}
		} catch (Throwable thr) {
			thr.printStackTrace();
			updater.listener.onError();
		}
	}

	public ChannelUpdateThread(ChannelUpdater cu) {
		updater = cu;
	}
}
