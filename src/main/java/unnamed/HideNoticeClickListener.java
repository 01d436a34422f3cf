/*
 * Closes the notice: setting noticeState to 0 ends WaitForLoadingRunnable's wait on state 2, and
 * the notice layout is hidden with GONE.
 */
package unnamed;

import android.view.View;

import com.prirotor.shenmo.MainActivity;

public final class HideNoticeClickListener implements View.OnClickListener {

	final MainActivity activity;

	public HideNoticeClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		MainActivity.noticeState = 0;
		MainActivity.getNoticeLayout(activity)
				.setVisibility(View.GONE);
	}
}
