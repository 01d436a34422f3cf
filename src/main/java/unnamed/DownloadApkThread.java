/*
 * Calls DownloadApkService.startDownload for the given service on its own thread once started.
 */
package unnamed;

import com.prirotor.shenmo.update.DownloadApkService;

public final class DownloadApkThread extends Thread {

	final DownloadApkService service;
	
	public DownloadApkThread(DownloadApkService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		DownloadApkService.startDownload(service);
	}
}
