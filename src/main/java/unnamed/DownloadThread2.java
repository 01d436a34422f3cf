package unnamed;

import com.prirotor.shenmo.update.DownloadService;

public final class DownloadThread2 extends Thread {
	final DownloadService service;

	public DownloadThread2(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void run() {

		DownloadService.startDownload(this.service);
	}
}
