/*
 * Yes button of the decompress prompt, which retries by starting a fresh UpdateThread on the same
 * file list, because a Thread can be started only once.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.MainActivity;

final class DecompressConfirmListener implements DialogInterface.OnClickListener {
	final ShowDecompressDialog parent;

	DecompressConfirmListener(ShowDecompressDialog owner) {
		parent = owner;
	}
	public final void onClick(final DialogInterface dialog, final int which) {
		new UpdateThread(parent.updateThread.files, MainActivity.instance).start();
	}
}
