/*
 * Handles the install button: it opens the system installer for the downloaded APK in the update
 * directory, then stops the download service.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.update.DownloadService;

final class InstallClickListener implements DialogInterface.OnClickListener {
	final DownloadServiceHandler handler;

	InstallClickListener(DownloadServiceHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The path is the update directory plus the file name with .apk appended.
		Intent intent = ApkInstaller.installIntent(UpdatePaths.getUpdateDir(MainActivity.instance)
				+ DownloadService.info.getFileName() + ".apk");

		MainActivity.instance.startActivity(intent);
		handler.service.stopSelf();
	}
}
