package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.GameActivity;
import com.prirotor.shenmo.MainActivity;

public final class ExitGameListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public ExitGameListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// exiting is set to true before finishing, the same order the other exit paths
		// use.
		GameActivity.exiting = true;
		activity.finish();
	}
}
