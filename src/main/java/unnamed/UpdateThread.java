/*
 * Worker thread that extracts each downloaded patch archive in list order from the update
 * directory into the app's data directory. It broadcasts progress for every file as it goes. A
 * failing code ends the loop, and the thread posts the matching dialog to MainActivity's UI
 * thread. The retry and cancel listeners of those dialogs call back into this thread's broadcast
 * and cleanup methods, or start a new thread on the same list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.prirotor.shenmo.MainActivity;

import java.util.ArrayList;

public final class UpdateThread extends Thread {
	/**
	 * Elements are cast to UpdateInfo when read, and the retry listeners pass this same list to a
	 * new thread.
	 */
	ArrayList files;
	private Context context;
	public UpdateThread(ArrayList files, Context context) {
		super();
		this.files = files;
		this.context = context;
	}
	
	/**
	 * Called after all files extract successfully, and by the redownload listener before it starts
	 * a new check.
	 */
	public final void deleteUpdateFiles(){
		Log.v("Api.Debug", "deleUpdateFiles= start!");
		FileCleaner.clean(UpdatePaths.getUpdateDir(context));
		Log.v("Api.Debug", "deleUpdateFiles= end!");
	}

	/**
	 * The messages sent are "start", "true" and "false" per file, and "success" or "fail" for the
	 * whole run. The index has the form "position/total".
	 */
	public final void sendStatusBroadcast(String index , String fileName,String message){
		Intent intent = new Intent("shenmo.update.data.decompress.patch");
		UpdateInfo info = new UpdateInfo();
		info.setIndex(index);
		info.setFileName(fileName);
		info.setMessage(message);
		intent.putExtra("software", info);
		context.sendBroadcast(intent);
	}

	public final void run() {
		try {
			// Throwing sends the unmounted-storage case to the catch block, which shows the error
			// dialog.
			if(!StorageCheck.isExternalStorageMounted()){
				throw new Exception();
			}
			MainActivity.instance.runOnUiThread(new ShowDecompressingToast(this));
			ApplicationInfo appInfo = context.getApplicationInfo();
			Log.d("Api.Debug", "appInfo.dataDir = "+appInfo.dataDir);
			// Archives extract directly into the app's data directory.
			final String unZipDir = appInfo.dataDir;

			/**
			 * 根据返回的值进行处理后续的数据
			 * 如果解压成功，则进行清理删除操作
			 * 如果解压失败，弹框重新尝试解压
			 */

			
			// 解压结果：0 成功，1 解压失败，2 文件不存在，3 空间不足
			ZipExtractor extractor = new ZipExtractor(context);
			final int filesSize = files.size();
			int ret = 0;
			for (int i = 0; i < filesSize; i++) {
				final String url = ((UpdateInfo) (files.get(i))).getFileName();
				// For example, the third of five files is reported as "3/5".
				this.sendStatusBroadcast((i + 1) + "/" + filesSize, url, "start");
				ret = extractor.unzip(UpdatePaths.getUpdateDir(context) + url, unZipDir);
				if (ret == 0) {
					this.sendStatusBroadcast((i + 1) + "/" + filesSize, ((UpdateInfo) (files.get(i))).getFileName(), "true");
					try {// 间隔100毫秒再处理下一个文件
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if(ret == 2){
					//发送文件不存在广播
					this.sendStatusBroadcast((i + 1) + "/" + filesSize, ((UpdateInfo) (files.get(i))).getFileName(), "false");
					// Breaking here leaves ret holding the failing code, so the dispatch after the
					// loop picks the matching dialog.
					break;
				}else if(ret == 3){
					//发送内存不足广播
					this.sendStatusBroadcast((i + 1) + "/" + filesSize, ((UpdateInfo) (files.get(i))).getFileName(), "false");
					break;
				}
				else {
					this.sendStatusBroadcast((i + 1) + "/" + filesSize, ((UpdateInfo) (files.get(i))).getFileName(), "false");
					break;
				}
			}
			// ret is the code from the last file processed. An empty list leaves it at 0, so that
			// case takes the cleanup-and-success branch.
			if(ret == 1){
				MainActivity.instance.runOnUiThread(new ShowDecompressDialog(this));
			}else if(ret == 2){
				MainActivity.instance.runOnUiThread(new ShowMissingFileDialog(this));
			}else if(ret == 3){
				MainActivity.instance.runOnUiThread(new ShowLowStorageDialog(this));
			}else{
				// The downloaded archives are removed before "success" is announced.
				this.deleteUpdateFiles();
				this.sendStatusBroadcast("", "", "success");
			}
		}catch(Exception e){
			e.printStackTrace();
			MainActivity.instance.runOnUiThread(new ShowDecompressErrorDialog(this));
		}
	}
}
