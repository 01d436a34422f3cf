/*
 * Install button of the downloaded-APK prompt, which launches an install intent for the APK in the
 * update directory and then stops the download service.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.update.DownloadApkService;

final class InstallApkListener implements DialogInterface.OnClickListener {

	final DownloadApkHandler handler;
	
	InstallApkListener(DownloadApkHandler owner) {
		handler = owner;
	}
	public final void onClick(final DialogInterface dialog, final int which) {
		// The path is the update directory plus the file name plus ".apk". For example, file name
		// "game" gives getUpdateDir(...) + "game.apk".
		Intent i = ApkInstaller.installIntent(UpdatePaths.getUpdateDir(MainActivity.instance) + DownloadApkService.softwareInfo.getFileName()+".apk");
        MainActivity.instance.startActivity(i);
        handler.service.stopSelf();
	}
}
