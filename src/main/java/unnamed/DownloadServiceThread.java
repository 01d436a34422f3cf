/*
 * Calls DownloadService.startDownload for the given service on its own thread once started.
 */
package unnamed;

import com.prirotor.shenmo.update.DownloadService;

public final class DownloadServiceThread extends Thread {
	final DownloadService service;

	public DownloadServiceThread(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void run() {

		DownloadService.startDownload(this.service);
	}
}
