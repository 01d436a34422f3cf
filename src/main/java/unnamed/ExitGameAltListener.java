package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.GameActivity;
import com.prirotor.shenmo.MainActivity;

public final class ExitGameAltListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public ExitGameAltListener(MainActivity mainactivity) {

		activity = mainactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Same steps as ExitGameListener: logServiceActive set to true, then this activity
		// finishes.
		GameActivity.logServiceActive = true;
		activity.finish();
	}
}
