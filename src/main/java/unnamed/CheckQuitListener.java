/*
 * Handles the network-error dialog's quit button the same way as the cancel handler: it raises
 * GameActivity.exiting and finishes the checker's activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.GameActivity;

final class CheckQuitListener implements DialogInterface.OnClickListener {
	final UpdateCheckTask owner;

	CheckQuitListener(UpdateCheckTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		GameActivity.exiting = true;
		owner.checker.activity.finish();
	}
}
