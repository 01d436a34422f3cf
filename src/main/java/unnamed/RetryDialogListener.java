/*
 * On any button, starts a fresh update check through a new UpdateChecker built from
 * MainActivity.instance, not from the stored activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.MainActivity;

public final class RetryDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	public RetryDialogListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new UpdateChecker(MainActivity.instance).startCheck();

	}
}
