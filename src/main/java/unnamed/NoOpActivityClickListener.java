/*
 * Dialog click listener whose onClick takes no action for any dialog or button; it only holds the
 * MainActivity it was given.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.MainActivity;

public final class NoOpActivityClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public NoOpActivityClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
