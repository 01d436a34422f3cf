/*
 * Retry button of the decompress-error prompt, which starts a new UpdateThread over the same file
 * list, because the old thread cannot be restarted.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.MainActivity;

final class DecompressErrorRetryListener implements DialogInterface.OnClickListener {
	final ShowDecompressErrorDialog parent;

	DecompressErrorRetryListener(ShowDecompressErrorDialog owner) {
		parent = owner;
	}
	public final void onClick(final DialogInterface dialog, final int which) {
		new UpdateThread(parent.updateThread.files, MainActivity.instance).start();
	}
}
