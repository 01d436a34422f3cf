/*
 * Handles cancelling the dialog shown when old files could not be deleted: it raises
 * GameActivity.exiting and finishes the checker's activity, which ends the game.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.GameActivity;

final class DeleteOldFilesCancelListener implements DialogInterface.OnCancelListener {
	final DeleteOldFilesDialog owner;

	DeleteOldFilesCancelListener(DeleteOldFilesDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		GameActivity.exiting = true;
		owner.checker.activity.finish();
	}
}
