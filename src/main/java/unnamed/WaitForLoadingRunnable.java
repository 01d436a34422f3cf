/*
 * Blocks its thread through four polling waits, then posts LoadingSuccessRunnable to
 * updateHandler: until LoadingAnimationRunnable sets isUpdateRunning, until the SDK reports
 * initialized, and while noticeState is 1 or 2.
 */
package unnamed;

import android.util.Log;

import com.prirotor.shenmo.MainActivity;

public final class WaitForLoadingRunnable implements Runnable {

	final MainActivity activity;

	public WaitForLoadingRunnable(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void run() {

		System.gc();
		while (!MainActivity.isUpdateRunning) {
			System.gc();
			LogCollector.clearLogcat();
			Log.d("Api.Debug", "waiting for loanding_finish_flag!");
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		while (!UCSdkManager.initialized) {
			System.gc();
			Log.d("Api.Debug", "waiting for OthersLogin.INIT_FLAG!");
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// noticeState 1 is waited on at most 10 times 200 ms, about 2 s; state 2 has no limit and
		// ends only when noticeState changes, e.g. HideNoticeClickListener setting 0.
		int waitForNoticeTimes = 0;

		while (MainActivity.noticeState == 1 && waitForNoticeTimes <10) {
			waitForNoticeTimes++;
			System.gc();
			Log.d("Api.Debug", "waiting for getNoticeInf!");
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		while (MainActivity.noticeState == 2) {
			System.gc();
			Log.d("Api.Debug", "waiting for close Notice!");
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}


		System.gc();
		LogCollector.clearLogcat();
		activity.updateHandler.post(new LoadingSuccessRunnable(this));
	}

}
