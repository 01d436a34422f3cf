/*
 * Background body of UpdateChecker.startCheck: it cleans old files, fetches the version config
 * from the server, waits for MainActivity.isUpdateRunning, then either parses the response or
 * broadcasts a failure. Any exception along the way becomes a network-error dialog whose buttons
 * quit the game.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class UpdateCheckTask implements Runnable {
	final UpdateChecker checker;

	UpdateCheckTask(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void run() {
		try {
			// A false return means a storage or cleanup dialog is already queued, so the check
			// stops here without making a network request.
			if (!checker.prepareResources()) //清理旧文件
				return;
			
			String response = checker.fetchRemoteVersionInfo();
			
			int i = 0;
			// Polls every 200 ms and gives up after 31 sleeps, about 6.2 seconds; either way the
			// code below still runs.
			while (!MainActivity.isUpdateRunning) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(++i > 30)
					break;
			}
			
			// A null or blank response means neither URL answered; receivers get the check-failed
			// message and no dialog opens.
			if (response != null && !"".equals(response.trim())) {
				checker.handleServerResponse(response);
			} else {
				// 通知页面
				Intent intent = new Intent("shenmo.update.data.check");
				UpdateInfo updateinfo = new UpdateInfo();
				updateinfo
						.setMessage(MainActivity.instance.getString(R.string.checkUpdateVersion_fail));
				intent.putExtra("software", updateinfo);
				checker.activity.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This task runs off the UI thread, so the dialog is built inside runOnUiThread.
			checker.activity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(checker.activity);
					builder.setTitle(MainActivity.instance.getString(R.string.app_name));
					builder.setMessage(MainActivity.instance
							.getString(R.string.please_check_network));
					builder.setOnCancelListener(new CheckCancelListener(UpdateCheckTask.this));
					builder.setNegativeButton(
							MainActivity.instance.getString(R.string.quitTitle),
							new CheckQuitListener(UpdateCheckTask.this)).show();
				}
			});
		}
	}
}
