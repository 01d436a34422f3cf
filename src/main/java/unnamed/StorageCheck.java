/*
 * Helpers that inspect external storage: one shows a toast explaining why the storage is unusable,
 * one reports whether it is mounted, and one checks free space against a size in megabytes.
 * hasFreeExternalMemory relies on isExternalStorageMounted and treats an unmounted card as having
 * no space.
 */
package unnamed;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public final class StorageCheck {
	/**
	 * Shows nothing when the state is MEDIA_MOUNTED; each other known state gets its own long
	 * toast, and any unlisted state gets a generic one. Any exception is printed and swallowed.
	 * Because it builds Toasts, call it from a thread with a Looper.
	 */
	public static void showStorageError(Activity obj) {
		try {	
			String str = Environment.getExternalStorageState(); //得到Android系统的外储状态参数 
			if (!Environment.MEDIA_MOUNTED.equals(str)) {//不是mounted状态 
				if(Environment.MEDIA_SHARED.equals(str)){//当前外储存储器用作USB存储设备的状态 
					Toast.makeText(obj,"请关闭USB存储再进行游戏",Toast.LENGTH_LONG).show();
				}
				else if(Environment.MEDIA_REMOVED.equals(str)){//外储存储设备已被移除的状态 
					Toast.makeText(obj,"请检查SD卡是否正常再进行游戏",Toast.LENGTH_LONG).show();
				}
				else if(Environment.MEDIA_UNMOUNTED.equals(str)){//外储存储设备未挂载的状态 
					Toast.makeText(obj,"请检查SD卡是否已安装再进行游戏",Toast.LENGTH_LONG).show();
				}
				else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(str)){//外储存储器存在，但是只能读取而不能写入的状态 
					Toast.makeText(obj,"请检查SD卡是否可读写再进行游戏",Toast.LENGTH_LONG).show();
				}
				else if(Environment.MEDIA_UNMOUNTABLE.equals(str)){//外储存储器存在却又不能被挂载的状态 
					Toast.makeText(obj,"请检查SD卡正常再进行游戏",Toast.LENGTH_LONG).show();
				}
				else //其他未挂载的状态 
					Toast.makeText(obj,"请检查SD卡是否正常可读写状态",Toast.LENGTH_LONG).show();
			}		
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	public static boolean isExternalStorageMounted() {
		// Starts as false, so an exception from getExternalStorageState reports the storage as
		// unavailable.
		boolean externalMemoryIsAvailable = false;
		try {
			externalMemoryIsAvailable = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			Log.d("Api.Debug", "Exception when execute externalMemoryAvailable function");
		}
		return externalMemoryIsAvailable;
	}
	
	public static boolean hasFreeExternalMemory(int nSizeMB) {
		// Stays -1 when no card is mounted, so the final check fails for any nSizeMB of 0 or more.
		long size = -1;
		if (isExternalStorageMounted()) {// has SDCard
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// Both values are kept as long, so their product cannot overflow an int; for example,
			// 4096-byte blocks times 500000 blocks gives 2048000000 bytes.
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			Log.v("Api.Debug", "MemoryStatusUtilgetAvailableExternalMemorySize="
					+ (blockSize * availableBlocks));
			size = blockSize * availableBlocks;
		}
		// The 1024L literal keeps the multiplication in long; nSizeMB 100 needs at least 104857600
		// free bytes.
		return (size >= 1024L * 1024 * nSizeMB);
	}
}
