/*
 * Handles the unmounted-storage dialog's quit button: it sets GameActivity.exiting and finishes
 * the checker's activity, the same exit path the other quit listeners use.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.GameActivity;

final class StorageErrorQuitListener implements DialogInterface.OnClickListener {
	final StorageErrorDialog owner;

	StorageErrorQuitListener(StorageErrorDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GameActivity.exiting = true;
		owner.checker.activity.finish();
	}
}
