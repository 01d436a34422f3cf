/*
 * Runnable that prepareResources runs on the UI thread when external storage is not mounted during
 * cleanup. Its single button finishes the activity; no cancel listener is set.
 */
package unnamed;

import android.app.AlertDialog;

import com.prirotor.shenmo.uc.R;

final class StorageErrorDialog implements Runnable {
	final UpdateChecker checker;

	StorageErrorDialog(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(checker.activity)
				.setTitle(R.string.error_tips).setMessage(R.string.SDCARD_tips3)
				.setPositiveButton(R.string.quitTitle, new StorageErrorQuitListener(this))
				.show();
	}
}
