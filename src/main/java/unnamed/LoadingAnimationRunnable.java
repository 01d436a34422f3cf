/*
 * Plays the loading pages by sleeping between steps and posting each page switch to the activity's
 * updateHandler: child 0, then 1, 0 and 2 at about 2 s intervals. isUpdateRunning is false for the
 * whole sequence and set true only after the last post, which releases WaitForLoadingRunnable.
 */
package unnamed;

import com.prirotor.shenmo.MainActivity;

public final class LoadingAnimationRunnable implements Runnable {
	final MainActivity activity;

	public LoadingAnimationRunnable(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	final public void run() {

		MainActivity.isUpdateRunning = false;

		// The sleeps block the caller, so run must not execute on the thread updateHandler serves;
		// an interruption is only logged and the next step comes early.
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.updateHandler.post(new ShowPageZeroRunnable(this));
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.updateHandler.post(new ShowPageOneRunnable(this));
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.updateHandler.post(new ShowPageZeroAgainRunnable(this));
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.updateHandler.post(new ShowPageTwoRunnable(this));

		MainActivity.isUpdateRunning = true;
	}
}
