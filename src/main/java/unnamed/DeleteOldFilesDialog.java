/*
 * Runnable that UpdateChecker.prepareResources runs on the UI thread when any cleanup of old files
 * fails. The alert it shows has two outcomes, quit button or cancel, and both close the activity.
 */
package unnamed;

import android.app.AlertDialog;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class DeleteOldFilesDialog implements Runnable {
	final UpdateChecker checker;

	DeleteOldFilesDialog(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void run() {
		// Title and message are read through MainActivity.instance, so that activity must already
		// exist when this runs.
		AlertDialog.Builder builder = new AlertDialog.Builder(checker.activity);
		builder.setTitle(MainActivity.instance.getString(R.string.app_name));
		builder.setMessage(MainActivity.instance.getString(R.string.deleteOldFilesTip));
		builder.setOnCancelListener(new DeleteOldFilesCancelListener(this));
		builder.setNegativeButton(
				MainActivity.instance.getString(R.string.quitTitle),
				new DeleteOldFilesQuitListener(this)).show();
	}
}
