/*
 * Starts login from the start button only when a touch-to-login is pending and the SDK is not
 * logged in; clearing the flag and making the root unclickable keeps repeat taps from starting
 * another login.
 */
package unnamed;

import android.view.View;

import com.prirotor.shenmo.MainActivity;

public final class StartButtonClickListener implements View.OnClickListener {

	final MainActivity activity;

	public StartButtonClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

		if (MainActivity.isTouchToLoginPendingOf(activity)
				&& !UCSdkManager.loggedIn) {
			MainActivity.clearTouchToLoginPending(activity);
			MainActivity.getRootLayout(activity).setClickable(false);
			UCSdkManager.login2(MainActivity.instance);
		}
	}
}
