/*
 * Dialog handler for quitting: it flags both download services to stop, cancels the DownloadTask
 * instance if there is one, finishes the game activity if one exists, and then marks the game as
 * exiting and finishes this main activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

import com.prirotor.shenmo.GameActivity;
import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.update.DownloadApkService;
import com.prirotor.shenmo.update.DownloadLowResService;

public final class ExitDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public ExitDialogListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Log.d("Api.Debug", "onKeyDown to exit");
		DownloadApkService.downloadStopped = true;
		DownloadLowResService.cancelled = true;
		// DownloadTask.instance and GameActivity.activity are static and can be null, so each is
		// checked before use.
		if (DownloadTask.instance != null) {
			DownloadTask.instance.cancel(false);
		}
		if (GameActivity.activity != null) {
			GameActivity.activity.finish();
		}
		if (DownloadTask.instance != null) {
			DownloadTask.instance.cancel(false);
		}
		if (GameActivity.activity != null) {
			GameActivity.activity.finish();
		}
		// exiting is set just before this activity finishes, as in the other exit
		// listeners.
		GameActivity.exiting = true;
		activity.finish();
	}
}
