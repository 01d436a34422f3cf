/*
 * First loading step, posted by LoadingAnimationRunnable: shows child 0 of the activity's view
 * flipper.
 */
package unnamed;

import com.prirotor.shenmo.MainActivity;

final class ShowPageZeroRunnable implements Runnable {

	final LoadingAnimationRunnable parent;

	ShowPageZeroRunnable(LoadingAnimationRunnable parent) {

		this.parent = parent;
	}

	@Override
	public final void run() {
		MainActivity.getViewFlipper(parent.activity).setDisplayedChild(0);
	}

}
