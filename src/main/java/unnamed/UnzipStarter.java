package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Starts a DownloadTask on the host's activity for the pending list this runnable was given.
 */
final class UnzipStarter implements Runnable {
	final UpdateChecker host;
	final ArrayList pendingList;

	UnzipStarter(UpdateChecker checker, ArrayList list) {
		this.host = checker;
		this.pendingList = list;
	}

	@Override
	public final void run() {
		Activity activity = this.host.activity;
		Activity activityCopy = this.host.activity;
		new DownloadTask(activity).execute(new ArrayList[] { this.pendingList
			});
	}
}
