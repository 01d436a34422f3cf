/*
 * Runnable that shows the activity's full-screen loading view and, when given a message, sets it
 * as the view's text first.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.prirotor.shenmo.uc.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class ShowLoadingTask implements Runnable {
	final Cocos2dxActivity activity;
	final String message;

	public ShowLoadingTask(Cocos2dxActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		// A null message leaves whatever text the view already shows.
		if (this.message != null) {
			TextView textView = (TextView) this.activity.fullLoadingView
					.findViewById(R.id.textView1);
			textView.setText(this.message);
		}
		this.activity.fullLoadingView.setVisibility(View.VISIBLE);
	}
}
