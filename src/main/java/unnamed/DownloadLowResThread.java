/*
 * Worker thread that runs the service's download off the main thread by calling its static
 * startDownload.
 */
package unnamed;

import com.prirotor.shenmo.update.DownloadLowResService;

public final class DownloadLowResThread extends Thread {
	final DownloadLowResService service;

	public DownloadLowResThread(DownloadLowResService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		DownloadLowResService.startDownload(service);
	}
}
