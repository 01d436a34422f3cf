/*
 * Declining the APK update sends a status broadcast: the cancel text when the update is optional,
 * and the quit text when force is nonzero. Nothing here finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class UpdatePromptNoListener implements DialogInterface.OnClickListener {
	final UpdatePromptDialog owner;

	UpdatePromptNoListener(UpdatePromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		// 通知页面
		Intent intent = new Intent("shenmo.update.data.check");
		UpdateInfo updateinfo = new UpdateInfo();
		// Only exactly 0 counts as optional; any other value selects the quit text.
		if (this.owner.force == 0)
			updateinfo.setMessage(MainActivity.instance
					.getString(R.string.cancel_downAPK));
		else {
			updateinfo.setMessage(MainActivity.instance
					.getString(R.string.quitTitle));
		}
		intent.putExtra("software", updateinfo);
		this.owner.owner.activity.sendBroadcast(intent);
	}
}
