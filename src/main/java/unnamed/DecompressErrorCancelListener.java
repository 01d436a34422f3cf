/*
 * Cancel button of the decompress-error prompt, which reports "fail" through UpdateThread's status
 * broadcast with an empty index and file name.
 */
package unnamed;

import android.content.DialogInterface;

final class DecompressErrorCancelListener implements DialogInterface.OnClickListener {
	final ShowDecompressErrorDialog parent;

	DecompressErrorCancelListener(ShowDecompressErrorDialog owner) {
		parent = owner;
	}
	public final void onClick(final DialogInterface dialog, final int which) {
		parent.updateThread.sendStatusBroadcast("", "", "fail");
	}
}
