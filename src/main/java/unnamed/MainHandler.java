/*
 * Turns status messages into MainActivity UI steps, keyed on arg1 rather than what.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

public final class MainHandler extends Handler {
	final MainActivity activity;

	public MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 2 starts SDK init, 4 shows an init-failure dialog with a quit-titled button, and 5
		// starts the update; these three first dismiss the progress dialog, while 6 shows the
		// notice and 0, 1 and 3 do nothing.
		switch (msg.arg1) {
		case 2:
			if (this.activity.progressDialog != null) {
				this.activity.progressDialog.dismiss();
			}
			this.activity.initSdk();
			Log.d("Api.Debug", "initSdk");
			break;
		case 4:
			if (this.activity.progressDialog != null) {
				this.activity.progressDialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
			builder.setTitle(R.string.app_name).setMessage(R.string.init_fail)
					.setNegativeButton(R.string.quitTitle, new ExitDialogClickListener(this));

			builder.show();
			break;
		case 5:
			if (this.activity.progressDialog != null) {
				this.activity.progressDialog.dismiss();
			}
			this.activity.startUpdate();
			break;
		case 6:
			this.activity.showNotice();
			break;
		case 0:
		case 1:
		case 3:
		}
		super.handleMessage(msg);
	}

}
