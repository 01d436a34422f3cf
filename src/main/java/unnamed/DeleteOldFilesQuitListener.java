/*
 * Handles the failed-cleanup dialog's quit button by setting GameActivity.exiting and finishing
 * the checker's activity, the same exit path as the cancel handler.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.GameActivity;

final class DeleteOldFilesQuitListener implements android.content.DialogInterface.OnClickListener {
	final DeleteOldFilesDialog owner;

	DeleteOldFilesQuitListener(DeleteOldFilesDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		GameActivity.exiting = true;
		owner.checker.activity.finish();
	}
}
