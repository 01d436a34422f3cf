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
		Intent getintent = new Intent("shenmo.update.data.check");
		UpdateInfo getInfo = new UpdateInfo();
		getInfo.setMessage(DownloadApkService.getContext(handler.service).getString(R.string.cancel_installAPK));
		getintent.putExtra("software", getInfo);
		MainActivity.instance.sendBroadcast(getintent);
		handler.service.stopSelf();
	}
}
