/*
 * Handles the cancel button of the install prompt: it broadcasts an update-check message carrying
 * the cancel text, then stops the download service.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.update.DownloadService;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final DownloadServiceHandler handler;

	CancelClickListener(DownloadServiceHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("shenmo.update.data.check");
		UpdateInfo info = new UpdateInfo();
		info.setMessage(DownloadService.getContext(handler.service).getString(R.string.cancel_installAPK));
		intent.putExtra("software", info);
		MainActivity.instance.sendBroadcast(intent);
		// The service is stopped whether or not any receiver handles the broadcast.
		handler.service.stopSelf();
	}
}
