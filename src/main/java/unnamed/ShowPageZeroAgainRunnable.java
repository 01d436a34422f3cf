/*
 * Third loading step, posted by LoadingAnimationRunnable: returns the activity's view flipper to
 * child 0 after child 1 was shown.
 */
package unnamed;

import com.prirotor.shenmo.MainActivity;

final class ShowPageZeroAgainRunnable implements Runnable {

	final LoadingAnimationRunnable parent;

	ShowPageZeroAgainRunnable(LoadingAnimationRunnable parent) {

		this.parent = parent;
	}

	@Override
	public final void run() {
		MainActivity.getViewFlipper(parent.activity).setDisplayedChild(0);
	}

}
