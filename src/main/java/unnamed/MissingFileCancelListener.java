/*
 * Cancel button of the missing-file prompt, which reports "fail" through UpdateThread's status
 * broadcast with an empty index and file name.
 */
package unnamed;

import android.content.DialogInterface;

final class MissingFileCancelListener implements DialogInterface.OnClickListener {
	final ShowMissingFileDialog parent;

	MissingFileCancelListener(ShowMissingFileDialog owner) {
		parent = owner;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) {
		parent.updateThread.sendStatusBroadcast("", "", "fail");
	}
}
