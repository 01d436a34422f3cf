/*
 * Dialog button that reports final failure by broadcasting a "fail" progress message through the
 * task.
 */
package unnamed;

import android.content.DialogInterface;

final class FailClickListener implements DialogInterface.OnClickListener {
	final DownloadTask task;

	FailClickListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.sendProgress("", 100, "fail");
	}
}
