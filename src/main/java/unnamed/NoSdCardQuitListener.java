package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.GameActivity;
import com.prirotor.shenmo.MainActivity;

public final class NoSdCardQuitListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public NoSdCardQuitListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Same steps as ExitGameListener: exiting set to true, then this activity
		// finishes.
		GameActivity.exiting = true;
		activity.finish();
	}
}
