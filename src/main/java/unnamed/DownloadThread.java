package unnamed;

import com.prirotor.shenmo.update.DownloadApkService;

public final class DownloadThread extends Thread {

	final DownloadApkService service;
	
	public DownloadThread(DownloadApkService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		DownloadApkService.startDownload(service);
	}
}
