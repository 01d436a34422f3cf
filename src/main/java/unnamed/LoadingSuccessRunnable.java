/*
 * Final UI step after WaitForLoadingRunnable's waits: hides the update check bar, shows the
 * init-success text, then starts the SDK login from MainActivity.instance.
 */
package unnamed;

import android.view.View;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class LoadingSuccessRunnable implements Runnable {

	final WaitForLoadingRunnable waiter;

	LoadingSuccessRunnable(WaitForLoadingRunnable waiter) {

		this.waiter = waiter;
	}

	@Override
	public final void run() {

		MainActivity.getUpdateCheckBar(waiter.activity).setVisibility(View.GONE);
		MainActivity.getUpdateInfoView(waiter.activity)
				.setText(R.string.init_success);
		UCSdkManager.login2(MainActivity.instance);
	}

}
