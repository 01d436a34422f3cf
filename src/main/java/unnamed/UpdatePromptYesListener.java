/*
 * Accepting the APK update broadcasts the start message, then starts DownloadApkService through
 * UpdateChecker.startApkDownload.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class UpdatePromptYesListener implements android.content.DialogInterface.OnClickListener {
	final UpdatePromptDialog owner;

	UpdatePromptYesListener(UpdatePromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("shenmo.update.data.check");
		UpdateInfo updateinfo = new UpdateInfo();

		updateinfo.setMessage(MainActivity.instance.getString(R.string.start_downAPK));
		intent.putExtra("software", updateinfo);
		this.owner.owner.activity.sendBroadcast(intent);
		// Dots become underscores in the file name argument, so version 2.1.0 is passed as 2_1_0.
		// The URL may carry a '#'-separated backup.
		this.owner.owner.startApkDownload(this.owner.url, this.owner.newVersion
				.replace(".", "_"));
	}
}
