/*
 * Drives the notification and prompts for a download run by DownloadService, on the looper of the
 * thread that created the handler. What 1 carries a percent rate that updates notification 0 and,
 * at 100 or more, turns it into a tappable finished notice and stops the service. What 2 carries a
 * result code: 0 saves the size and offers install, while the others toast an error and stop. What
 * 0 cancels the notification and stops.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.update.DownloadService;

public final class DownloadServiceHandler extends Handler {
	final DownloadService service;

	public DownloadServiceHandler(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			int rate = msg.arg1;
			if (rate < 100) {
				RemoteViews contentView = DownloadService
						.getNotification(service).contentView;
				contentView.setTextViewText(R.id.rate, rate + "%");
				contentView.setProgressBar(R.id.progress, 100, rate, false);
			} else {
				DownloadService.getNotification(service).flags = Notification.FLAG_AUTO_CANCEL;
				DownloadService.getNotification(service).contentView = null;
				Intent intent = new Intent(DownloadService.getContext(service),
						MainActivity.class);
				intent.putExtra("completed", "yes");
				PendingIntent contentIntent = PendingIntent.getActivity(
						DownloadService.getContext(service), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				DownloadService.getNotification(service).setLatestEventInfo(
						DownloadService.getContext(service),
						DownloadService.getContext(service).getString(
								R.string.down_finish),
						DownloadService.getContext(service).getString(
								R.string.down_tips), contentIntent);
			}
			DownloadService.getNotificationManager(service).notify(0,
					DownloadService.getNotification(service));
			// The service stops only after the finished notification is posted, so that notice
			// stays up until tapped, when auto-cancel removes it.
			if (rate >= 100)
				service.stopSelf();
			break;
		case 2:
			int result = msg.arg1;
			Log.d("Api.Debug", "result = " + result);
			if (result == 0) { // download finish
				// Stores the total size under the download URL, committing synchronously before
				// the toast.
				DownloadService.getPrefs(service)
						.edit()
						.putLong(DownloadService.info.getDownloadUrl(),
								DownloadService.getTotalSize(service)).commit();
				Toast.makeText(
						MainActivity.instance,
						DownloadService.info.getFileName()
						+ DownloadService.getContext(service).getString(
								R.string.down_finish), Toast.LENGTH_SHORT).show();
				DownloadService.getNotificationManager(service).cancel(0);
				// A failure to build or show the dialog is only printed, so the message loop goes
				// on.
				try {
					new AlertDialog.Builder(MainActivity.instance)
							.setTitle(R.string.down_title)
							.setMessage(R.string.down_msg)
							.setPositiveButton(R.string.YES,
									new InstallClickListener(this))
							.setNeutralButton(R.string.NO,
									new CancelClickListener(this))

							.show();
					
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				// Result 2 shows the connection error, while 3 and 1 both show the read error;
				// each stops the service, and other results are only logged.
				Toast.makeText(MainActivity.instance, R.string.connect_error,
						Toast.LENGTH_SHORT).show();
				service.stopSelf();
			} else if (result == 3) {
				Toast.makeText(MainActivity.instance, R.string.data_read_error,
						Toast.LENGTH_SHORT).show();
				service.stopSelf();
			} else if (result == 1) {
				Toast.makeText(MainActivity.instance, R.string.data_read_error,
						Toast.LENGTH_SHORT).show();
				service.stopSelf();
			}
			break;
		// As the last case it needs no break; what values other than 0, 1 and 2 pass through the
		// switch untouched.
		case 0:
			DownloadService.getNotificationManager(service).cancel(0);
			service.stopSelf();
		}
	}
}
