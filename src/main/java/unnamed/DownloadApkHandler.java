/*
 * Turns messages from the APK download into notification updates, toasts and an install prompt on
 * the thread that built the handler. A progress message (what 1) redraws notification 0 until the
 * rate reaches 100, then makes it a tappable finished notice. A result message (what 2) stores the
 * downloaded size and offers to install, or reports an error and stops the service. What 0 or -1
 * removes the notification and stops the service; shared state is read through
 * DownloadApkService's static accessors.
 */
package unnamed;

import android.app.AlertDialog;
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
import com.prirotor.shenmo.update.DownloadApkService;

public final class DownloadApkHandler extends Handler {
    final DownloadApkService service;

    public DownloadApkHandler(DownloadApkService service) {
		// The no-argument Handler constructor binds to the creating thread's Looper, so this must
		// be built on a thread that has one; every case then runs there, where toasts and dialogs
		// may be shown.
		super();
		this.service = service;
	}

	public final void handleMessage(Message msg) {
        int rate;
        switch(msg.what) {
        case 0:
        case -1:
        	DownloadApkService.getNotificationManager(service).cancel(0);
            service.stopSelf();
            break;
        case 1:
            rate = msg.arg1;
            // Example: arg1 42 shows "42%" and fills the bar to 42 of 100.
            if( rate < 100) {
                RemoteViews contentView = DownloadApkService.getNotification(service).contentView;
                contentView.setTextViewText(R.id.rate, rate + "%");
                contentView.setProgressBar(R.id.progress, 100, rate, false);
            }else {
                // Assigning rather than or-ing replaces every earlier flag; dropping the custom
                // view lets the standard layout from setLatestEventInfo show the finished text.
                DownloadApkService.getNotification(service).flags = Notification.FLAG_AUTO_CANCEL;
                DownloadApkService.getNotification(service).contentView = null;
                //当点击消息时，就要启动Intent获取数据  
                Intent intent = new Intent(DownloadApkService.getContext(service),MainActivity.class);  
                intent.putExtra("completed", "yes");
                // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent but
                // replaces its extras with completed=yes.
                PendingIntent contentIntent =  PendingIntent.getActivity(DownloadApkService.getContext(service), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
                //更新参数   ；
                DownloadApkService.getNotification(service).setLatestEventInfo(DownloadApkService.getContext(service), DownloadApkService.getContext(service).getString(R.string.down_finish),  
                		DownloadApkService.getContext(service).getString(R.string.down_tips), contentIntent);
                
            }
            // Posting again under id 0 updates the existing notification in place rather than
            // adding a second one.
            DownloadApkService.getNotificationManager(service).notify(0, DownloadApkService.getNotification(service));
            break;
        case 2:
            int downResult = msg.arg1;
            Log.d("Api.Debug", "result = " + downResult);
            // Results 1 and 3 show the same read-error toast; a result outside 0 to 3 is only
            // logged and leaves the service running.
            if(downResult == 0) {
                //下载成功，记录下载成功的信息
                if(DownloadApkService.getPrefs(service) == null) {
                    // Preferences are fetched lazily from MainActivity.instance when the service
                    // holds none yet.
                    DownloadApkService.setPrefs(service, PreferenceManager.getDefaultSharedPreferences(MainActivity.instance));
                }
                // The total size is saved with the download URL as key; commit writes
                // synchronously.
                DownloadApkService.getPrefs(service).edit().putLong(DownloadApkService.softwareInfo.getDownloadUrl(), DownloadApkService.getTotalSize(service)).commit();
            	Toast.makeText(MainActivity.instance, DownloadApkService.softwareInfo.getFileName()
            			+ DownloadApkService.getContext(service).getString(R.string.down_finish), Toast.LENGTH_SHORT).show();
            	DownloadApkService.getNotificationManager(service).cancel(0);
            	
            	// Any exception from building or showing the dialog is printed and swallowed, so
            	// the handler keeps running.
            	try{
            		new AlertDialog.Builder(MainActivity.instance)
            		.setTitle(R.string.down_title)//标题
            		.setMessage(R.string.down_msg) //内容
            		.setPositiveButton(R.string.YES, new InstallApkListener(this))//确定按钮是经的事件
            		.setNeutralButton(R.string.NO, new CancelInstallListener(this)).show();
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }else if(downResult == 2) {
                Toast.makeText(MainActivity.instance, R.string.connect_error, Toast.LENGTH_SHORT).show();
                service.stopSelf();
            }else if(downResult == 3) {
                Toast.makeText(MainActivity.instance, R.string.data_read_error, Toast.LENGTH_SHORT).show();
                service.stopSelf();
            }else if(downResult == 1) {
                Toast.makeText(MainActivity.instance, R.string.data_read_error, Toast.LENGTH_SHORT).show();
                service.stopSelf();
            }
            break;
        }
    }
}
