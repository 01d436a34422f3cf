/*
 * Cancel button of the decompress prompt, which reports failure through UpdateThread's status
 * broadcast with an empty index and file name.
 */
package unnamed;

import android.content.DialogInterface;

final class DecompressCancelListener implements DialogInterface.OnClickListener {
	final ShowDecompressDialog parent;

	DecompressCancelListener(ShowDecompressDialog owner) {
		parent = owner;
	}
	public final void onClick(final DialogInterface dialog, final int which) {
		parent.updateThread.sendStatusBroadcast("", "", "fail");
	}
}
