/*
 * Runnable that starts a new DownloadTask for the checker's activity and passes the pending list
 * as its one execute argument; each run creates a fresh task.
 */
package unnamed;

import java.util.ArrayList;

final class UnzipStarter implements Runnable {
	final UpdateChecker host;
	final ArrayList pendingList;

	UnzipStarter(UpdateChecker checker, ArrayList list) {
		this.host = checker;
		this.pendingList = list;
	}

	@Override
	public final void run() {
		new DownloadTask(this.host.activity).execute(new ArrayList[] { this.pendingList
			});
	}
}
