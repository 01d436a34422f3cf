/*
 * Turns download-service messages into notification, toast and shutdown actions. Message what 1
 * carries a percentage in arg1, what 2 carries a result code in arg1 once the download ends, and
 * what 0 or -1 aborts. The notification, preferences, context and manager all come from static
 * accessors on the service.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.update.DownloadLowResService;

import java.util.ArrayList;

public final class DownloadLowResHandler extends Handler {
	final DownloadLowResService service;

	public DownloadLowResHandler(DownloadLowResService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Dispatches on what; any other value is ignored.
		switch (msg.what) {
		case 1:
			int rate = msg.arg1;
			// Below 100 only the custom layout's text and bar move; for example, arg1 42 shows
			// "42%" and a bar at 42 of 100.
			if (rate < 100) {
				RemoteViews contentView = DownloadLowResService
						.getNotification(service).contentView;
				contentView.setTextViewText(R.id.rate, rate + "%");
				contentView.setProgressBar(R.id.progress, 100, rate, false);
			} else {
				// At 100 or more the notification becomes a dismissible completion entry whose tap
				// opens MainActivity with the extra completed=yes.
				DownloadLowResService.getNotification(service).flags = Notification.FLAG_AUTO_CANCEL;
				DownloadLowResService.getNotification(service).contentView = null;
				Intent intent = new Intent(
						DownloadLowResService.getContext(service),
						MainActivity.class);
				intent.putExtra("completed", "yes");
				PendingIntent contentIntent = PendingIntent.getActivity(
						DownloadLowResService.getContext(service),
						0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				DownloadLowResService.getNotification(service).setLatestEventInfo(
						DownloadLowResService.getContext(service),
						DownloadLowResService.getContext(service).getString(
								R.string.down_finish),
						DownloadLowResService.getContext(service).getString(
								R.string.down_tips), contentIntent);
			}
			// Both branches repost under id 1, the same id that is cancelled when the download
			// finishes or aborts.
			DownloadLowResService.getNotificationManager(service).notify(1,
					DownloadLowResService.getNotification(service));
			break;
		case 2:
			int result = msg.arg1;
			Log.d("Api.Debug", "result = " + result);
			if (result == 0) { // download finish
				// Preferences are created lazily here if the service has not set them yet.
				if (DownloadLowResService.getPrefs(service) == null) {
					DownloadLowResService.setPrefs(service,
							PreferenceManager
							.getDefaultSharedPreferences(service));
				}
				// Stores the finished size keyed by download URL and commits it synchronously
				// before the service stops.
				DownloadLowResService.getPrefs(service)
						.edit()
						.putLong(DownloadLowResService.info.getDownloadUrl(),
								DownloadLowResService.getTotalSize(service)).commit();
				Toast.makeText(
						service,
						DownloadLowResService.info.getFileName()
						+ DownloadLowResService.getContext(service).getString(
								R.string.down_finish), Toast.LENGTH_SHORT).show();
				DownloadLowResService.getNotificationManager(service).cancel(1);
				
				String filePath=UpdatePaths.getUpdateDir(service) + DownloadLowResService.info.getFileName();
				
				ArrayList<UpdateInfo> infos = new ArrayList<UpdateInfo>();
				infos.add(DownloadLowResService.info);
				
				// Empties three asset folders under the storage root joined with the app data path
				// before UpdateThread is started on the downloaded item.
				FileCleaner.clean(UpdatePaths.sdcardRoot+ service.getApplicationInfo().dataDir+"/assets/image/anim");
				FileCleaner.clean(UpdatePaths.sdcardRoot+ service.getApplicationInfo().dataDir+"/assets/animate");
				FileCleaner.clean(UpdatePaths.sdcardRoot+ service.getApplicationInfo().dataDir+"/assets/map");
				new UpdateThread(infos, service).start();
				service.stopSelf();
			} else if (result == 2) {
				Toast.makeText(service, R.string.connect_error,
						Toast.LENGTH_SHORT).show();
				service.stopSelf();
			} else if (result == 3) {
				Toast.makeText(service, R.string.data_read_error,
						Toast.LENGTH_SHORT).show();
				service.stopSelf();
			} else if (result == 1) {
				Toast.makeText(service, R.string.data_read_error,
						Toast.LENGTH_SHORT).show();
				service.stopSelf();
			}
			break;
		case 0:
		case -1:
			DownloadLowResService.getNotificationManager(service).cancel(1);
			service.stopSelf();
		}
	}
}
