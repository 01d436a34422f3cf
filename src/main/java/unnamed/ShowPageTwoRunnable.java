/*
 * Last loading step: clears the view flipper's in and out animations before showing child 2, so
 * this switch is immediate rather than animated.
 */
package unnamed;

import com.prirotor.shenmo.MainActivity;

final class ShowPageTwoRunnable implements Runnable {

	final LoadingAnimationRunnable parent;

	ShowPageTwoRunnable(LoadingAnimationRunnable parent) {

		this.parent = parent;
	}

	@Override
	public final void run() {
		MainActivity.getViewFlipper(parent.activity).setInAnimation(null);
		MainActivity.getViewFlipper(parent.activity).setOutAnimation(null);
		MainActivity.getViewFlipper(parent.activity).setDisplayedChild(2);
	}

}
