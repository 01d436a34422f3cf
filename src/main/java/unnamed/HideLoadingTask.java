/*
 * Runnable that hides the activity's full-screen loading view; it touches a view, so it has to run
 * on the UI thread.
 */
package unnamed;

import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class HideLoadingTask implements Runnable {
	final Cocos2dxActivity activity;

	public HideLoadingTask(Cocos2dxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		System.out.println("Java_closeLoadingView ...");
		this.activity.fullLoadingView.setVisibility(View.GONE);
	}
}
