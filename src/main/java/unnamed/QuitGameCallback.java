/*
 * UC SDK exit callback. Code -703 returns at once, and other codes except -702 do nothing. For
 * -702 it stops the log service, sets the stop flags on both download services, cancels the
 * download task, finishes both activities and kills its own process.
 */
package unnamed;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

import com.prirotor.shenmo.GameActivity;
import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.log.LogService;
import com.prirotor.shenmo.update.DownloadApkService;
import com.prirotor.shenmo.update.DownloadLowResService;

final class QuitGameCallback implements UCCallbackListener {
    
	@Override
	public void callback(int statusCode, Object data) {
		if (-703 == statusCode) {
			return;
		}
		if (-702 == statusCode) {
			Log.d("Api.Debug", "--正常退出游戏");
			// Each null check lets the exit path continue even when that activity or task was
			// never created.
			if(GameActivity.activity!=null){
				//清理日志服务
				LogService.postOnDestroy = false;
				((GameActivity)(GameActivity.activity)).stopLogService();
			}
			//关闭服务线程
			GameActivity.exiting = true;
			DownloadApkService.downloadStopped = true;
			DownloadLowResService.cancelled = true;

			if(DownloadTask.instance != null){
				DownloadTask.instance.cancel(false);
			}
			if(MainActivity.instance!=null){
				MainActivity.instance.finish();
			}
			if(GameActivity.activity!=null){
				GameActivity.activity.finish();
			}
			
			
			
			//关闭主线程
			int pid = android.os.Process.myPid();
			// The process is killed only after the flags are set and the activities are finished,
			// and nothing in this process runs after this call.
			android.os.Process.killProcess(pid);

			return;
		}
	}

}
