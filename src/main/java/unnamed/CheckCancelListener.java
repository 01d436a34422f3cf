/*
 * Handles cancelling the network-error dialog that UpdateCheckTask shows: it sets the global
 * GameActivity.exiting flag, then finishes the checker's activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.GameActivity;

final class CheckCancelListener implements DialogInterface.OnCancelListener {
	final UpdateCheckTask owner;

	CheckCancelListener(UpdateCheckTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		GameActivity.exiting = true;
		owner.checker.activity.finish();
	}
}
