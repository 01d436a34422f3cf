/*
 * Declining the patch only sends a shenmo.update.data.check broadcast saying the patch update was
 * cancelled; no download starts and no state changes.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class PatchUpdateNoListener implements android.content.DialogInterface.OnClickListener {
	final PatchUpdateDialog owner;

	PatchUpdateNoListener(PatchUpdateDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		// 通知页面
		Intent intent = new Intent("shenmo.update.data.check");
		// The UpdateInfo carries only a message, and it travels as a Serializable in the
		// "software" extra.
		UpdateInfo updateinfo = new UpdateInfo();

		updateinfo.setMessage(MainActivity.instance
				.getString(R.string.cancelUpdatePatch));
		intent.putExtra("software", updateinfo);
		this.owner.owner.activity.sendBroadcast(intent);
	}
}
