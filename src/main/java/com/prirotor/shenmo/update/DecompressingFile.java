/*
 * Extracts each downloaded update archive in infoList into the app's data directory on a
 * background thread, sending progress as broadcasts. run() goes through the list in order and
 * stops at the first archive whose unZip result is nonzero. It then picks a dialog by that code: 1
 * or an exception offers a retry on a new thread, 2 deletes the downloads and restarts the version
 * check, and 3 warns about storage space. Dialogs and toasts go through
 * MainActivity.context.runOnUiThread because run() executes off the UI thread.
 */
package com.prirotor.shenmo.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.util.LogUtil;

import java.util.ArrayList;

public class DecompressingFile extends Thread {

	private Context context;
	private ArrayList<SoftwareInfo> infoList;

	public DecompressingFile(ArrayList<SoftwareInfo> infoList, Context dialogcontex) {
		this.infoList = infoList;
		this.context = dialogcontex;
	}

	/**
	 * Removes the whole update directory. This runs only after a fully successful pass or when a
	 * file was missing, so a retry after code 1 still finds the archives.
	 */
	public void deleUpdateFiles() {
		LogUtil.LogVerbose("deleUpdateFiles= start!");
		FileUtil.delFolder(Api.getUpdateDir(context));
		LogUtil.LogVerbose("deleUpdateFiles= end!");
	}

	@Override
	public void run() {
		try {
			byte unzipRes = 0; // unzipRes: 1 为解压异常，可重新解压，2为解压找不到文件，需要重新下载
			// Throwing here jumps to the catch block, which shows the same retry dialog as an
			// extraction failure with code 1.
			if (!MemoryStatusUtil.externalMemoryAvailable()) {
				throw new Exception();
			}

			MainActivity.context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainActivity.context, "正在解压文件，请勿操作SD卡", Toast.LENGTH_SHORT).show();
				}
			});
			// 获取安装目录
			ApplicationInfo appInfo = context.getApplicationInfo();
			LogUtil.LogDebug("appInfo.dataDir = " + appInfo.dataDir);
			String destPath = appInfo.dataDir;
			ZipUtils zu = new ZipUtils(context);
			// With an empty list the loop never runs, unzipRes stays 0, and the success branch
			// deletes the update folder.
			int count = infoList.size();
			for (int i = 0; i < count; i++) {
				String fileName = infoList.get(i).getName();
				// The index is 1-based, so the second of three archives reports "2/3" with status
				// "start" and then "false" or "true".
				updateProgress((i + 1) + "/" + count, fileName, "start");
				unzipRes = zu.unZip(Api.getUpdateDir(context) + fileName, destPath);
				// Any nonzero code ends the loop, so later archives are skipped and unzipRes keeps
				// that code for the branch that follows.
				if (unzipRes != 0) {
					updateProgress((i + 1) + "/" + count, infoList.get(i).getName(), "false");
					break;
				}
				updateProgress((i + 1) + "/" + count, infoList.get(i).getName(), "true");
				try {
					// A short pause between archives; an interrupt is only logged and the loop
					// continues.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 操作 unzipRes: 1解压缩异常 ,2文件不存在
			if (unzipRes == 1) {
				MainActivity.context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(MainActivity.context).setTitle(R.string.decompress_title).setMessage(R.string.decompress_msg)
								.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// A Thread cannot be started twice, so a retry builds a
										// new instance over the same list and extracts every
										// archive again from the first.
										DecompressingFile unZipFiles = new DecompressingFile(infoList, MainActivity.context);
										unZipFiles.start();

									}
								}).setNeutralButton(R.string.NO, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										updateProgress("", "", "fail");
									}
								}).show();
					}
				});
			} else if (unzipRes == 2) {
				MainActivity.context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(MainActivity.context).setTitle(R.string.decompress_title).setMessage("文件不存在，请重新下载！")
								.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Clears every downloaded archive, not only the missing
										// one, before a new version check starts.
										deleUpdateFiles();
										new VersionCheck(MainActivity.context).startVersionCheck();
									}
								}).setNeutralButton(R.string.NO, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										updateProgress("", "", "fail");
									}
								}).show();

					}
				});
			} else if (unzipRes == 3) {
				MainActivity.context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(MainActivity.context).setTitle(R.string.SDCARD_tips_title).setMessage("存储空间剩余不足，请及时清理，以保证正常安装补丁")
								.setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										new VersionCheck(MainActivity.context).startVersionCheck();
									}
								}).show();
					}
				});
			} else {
				// Reached when unzipRes is 0 or any code other than 1, 2 or 3.
				deleUpdateFiles();
				updateProgress("", "", "success");
			}
		} catch (Exception e) {
			e.printStackTrace();
			MainActivity.context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(MainActivity.context).setTitle(R.string.decompress_title).setMessage(R.string.decompress_msg)
							.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DecompressingFile unZipFiles = new DecompressingFile(infoList, MainActivity.context);
									unZipFiles.start();

								}
							}).setNeutralButton(R.string.NO, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									updateProgress("", "", "fail");
								}
							}).show();
				}
			});
		}
	}

	/**
	 * 更新解压包文件进度状态到主界面及效果更新界面
	 */
	public void updateProgress(String index, String fileName, String status) {
		// Listeners must match this action string; the status travels in the SoftwareInfo info
		// field, next to index and name.
		Intent intent = new Intent("shenmo.update.data.decompress.patch");

		SoftwareInfo mySoftwareInfo = new SoftwareInfo();
		mySoftwareInfo.setIndex(index);
		mySoftwareInfo.setName(fileName);
		mySoftwareInfo.setInfo(status);
		intent.putExtra("software", mySoftwareInfo);
		context.sendBroadcast(intent);
	}
}
