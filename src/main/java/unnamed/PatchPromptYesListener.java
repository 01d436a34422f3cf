/*
 * Accepting the resource pack broadcasts a status message on the shenmo.update.data.check action,
 * then starts DownloadLowResService through UpdateChecker.startLowResDownload.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

final class PatchPromptYesListener implements
		android.content.DialogInterface.OnClickListener {
	final PatchPromptDialog owner;

	PatchPromptYesListener(PatchPromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		// 通知页面
		Intent intent = new Intent("shenmo.update.data.check");
		UpdateInfo updateinfo = new UpdateInfo();

		updateinfo.setMessage("下载极速版资源");
		intent.putExtra("software", updateinfo);
		// The broadcast goes out before the download starts, and normal version handling is not
		// run on this path.
		this.owner.owner.activity.sendBroadcast(intent);
		this.owner.owner.startLowResDownload(this.owner.url);
	}
}
