/*
 * Handles the cancel button of the APK install prompt by broadcasting an update-check intent that
 * carries the cancel-install message, then stops the download service.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.update.DownloadApkService;

final class CancelInstallListener implements DialogInterface.OnClickListener {

	final DownloadApkHandler handler;

	CancelInstallListener(DownloadApkHandler owner) {
		this.handler = owner;
	}
	public final void onClick(final DialogInterface dialog, final int which) {
		Intent intent = new Intent("shenmo.update.data.check");
		UpdateInfo info = new UpdateInfo();
		info.setMessage(DownloadApkService.getContext(handler.service).getString(R.string.cancel_installAPK));
		// The UpdateInfo travels under the "software" extra, the same key UpdateThread uses for
		// its own status broadcasts.
		intent.putExtra("software", info);
		MainActivity.instance.sendBroadcast(intent);
		handler.service.stopSelf();
	}
}
