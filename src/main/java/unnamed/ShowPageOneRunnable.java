/*
 * Posted by LoadingAnimationRunnable; switches the activity's view flipper to child 1 with
 * whatever in and out animations the flipper has.
 */
package unnamed;

import com.prirotor.shenmo.MainActivity;

final class ShowPageOneRunnable implements Runnable {

	final LoadingAnimationRunnable parent;

	ShowPageOneRunnable(LoadingAnimationRunnable parent) {

		this.parent = parent;
	}

	@Override
	public final void run() {
		MainActivity.getViewFlipper(parent.activity).setDisplayedChild(1);
	}

}
