/*
 * OK button of the low-storage notice, which starts a new UpdateChecker check from MainActivity so
 * that the update check runs again from the beginning.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.MainActivity;

final class LowStorageConfirmListener implements DialogInterface.OnClickListener {
	final ShowLowStorageDialog parent;

	LowStorageConfirmListener(ShowLowStorageDialog owner) {
		parent = owner;
	}
	public final void onClick(final DialogInterface dialog, final int which) {
		new UpdateChecker(MainActivity.instance).startCheck();
	}
}
