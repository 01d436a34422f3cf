/*
 * Runs a startup update check on a background thread. It first clears cached library, asset and
 * update folders whenever the installed package's update time differs from the saved one. It then
 * fetches a semicolon-separated update record from one of two server URLs. From that record it
 * chooses a full APK download, a patch data download, an optional low-resolution resource pack, or
 * an "already new" report. Each outcome is announced by broadcasting action
 * "shenmo.update.data.check" with a SoftwareInfo whose info text names the state, and dialogs are
 * posted to the handler or UI thread because the work runs off it.
 */
package com.prirotor.shenmo.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.widget.Toast;

import com.prirotor.shenmo.GameActivity;
import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.util.LogUtil;
import com.prirotor.shenmo.util.NetworkUtil;
import com.prirotor.shenmo.util.PhoneInfoUtil;
import com.prirotor.shenmo.util.PreferenceUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VersionCheck{
	private Activity context;
	/**
	 * Bound to the looper of the thread that constructs this object, so every handler.post runs
	 * there; construction must happen on a thread with a looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Static and shared by all instances; downloadLowRes sets 1, downloadData sets 2 and
	 * downloadApk sets 3 just before starting their download.
	 */
	public static byte CURRENT_STATUS = 0;
	
	public VersionCheck(Activity context){
		this.context = context;
	}
	
	/**
	 * updateInfo holds key=value entries: index 0 is the new version name, 1 the new version code
	 * and 2 the force flag. Index 3 is read by doUpdate, and indexes 4 onward are URLs. Only the
	 * text between the first and second '=' is kept, so "v=1.2.3" yields "1.2.3".
	 */
	private void checkAndDownload(final String updateInfo[]){
		final int newVersionCode = Integer.valueOf(updateInfo[1].split("=")[1].trim());
		final String newVersionName = updateInfo[0].split("=")[1].trim();
		final String myVersionName = PreferenceUtil.getDefaultSharedPreferences(context).getString("currentversion", "0").trim();
		final int myVersionCode = PhoneInfoUtil.getVersionCode(context);
		
		LogUtil.LogVerbose("myVersionName="+myVersionName);
		LogUtil.LogVerbose("newVersionName="+newVersionName);
		LogUtil.LogVerbose("myVersionCode="+myVersionCode);
		LogUtil.LogVerbose("newVersionCode="+newVersionCode);
		
		final int forceupdate = Integer.valueOf(updateInfo[2].split("=")[1].trim());
		// Saved before any branch, so the server's version name is recorded even when nothing is
		// downloaded.
		PreferenceUtil.getDefaultEditor(context).putString("tempversion", newVersionName).commit();
		
		// A newer APK code takes priority; the patch branch is only reached when the installed
		// code is current or newer.
		if(myVersionCode < newVersionCode) {
			// If the APK service is already running, only the start message is broadcast, so a
			// second dialog and download are not opened.
			if(isServiceRunning(MainActivity.context, DownloadApkService.class.getName())){
				Intent dataIntent = new Intent("shenmo.update.data.check");
				SoftwareInfo softwareInfo = new SoftwareInfo();
				softwareInfo.setInfo(MainActivity.context.getString(R.string.start_downAPK));
				dataIntent.putExtra("software", softwareInfo);
				context.sendBroadcast(dataIntent);
			}else{
				// The APK branch needs a URL at index 4; with four or fewer entries it shows an
				// error toast and stops.
				if(updateInfo.length <= 4){
					// may run on a worker thread, so show the toast on the handler's thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.context, "检查更新出错1001", Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				
				final String downloadApkUrls = updateInfo[4];
				
				
				handler.post(new Runnable() {
					@Override
					public void run() { 
						new AlertDialog.Builder(context).setTitle(MainActivity.context.getString(R.string.checkUpdate))
						.setMessage(MainActivity.context.getString(R.string.findNewVersion))
						.setPositiveButton(
								MainActivity.context.getString(R.string.YES),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										final Intent dataIntent = new Intent("shenmo.update.data.check");
										SoftwareInfo softwareInfo = new SoftwareInfo();
										softwareInfo.setInfo(MainActivity.context.getString(R.string.start_downAPK));
										dataIntent.putExtra("software", softwareInfo);
										context.sendBroadcast(dataIntent);
										// The APK is named from the version name with dots turned
										// into underscores, e.g. "1.2.3" becomes "1_2_3".
										downloadApk(downloadApkUrls,newVersionName.replace(".", "_"));
									}
								})
								// 设置更新取消按钮
								.setNeutralButton(
										MainActivity.context.getString(R.string.NO),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												Intent dataIntent = new Intent("shenmo.update.data.check");
												SoftwareInfo softwareInfo =new SoftwareInfo();
												// A force flag of 0 reports a cancel; any other
												// value broadcasts the quit text instead.
												if(forceupdate == 0){
													softwareInfo.setInfo(MainActivity.context.getString(R.string.cancel_downAPK));
												}else {
													softwareInfo.setInfo(MainActivity.context.getString(R.string.quitTitle));
												}
												dataIntent.putExtra("software", softwareInfo);
												context.sendBroadcast(dataIntent);
											}
										}).show();
					}
				});
			}
		}else if(Integer.valueOf(myVersionName.replace(".", "")) < Integer.valueOf(newVersionName.replace(".", ""))) { //globalVersion版本高于本地globalVersion，提示参数文件更新
			LogUtil.LogDebug("start update patch");
			// Every entry from index 4 on is treated as a patch URL; with exactly four entries the
			// array is empty.
			final String[] downloadUrls = new String[updateInfo.length - 4];
			for(int i = 0; i < updateInfo.length - 4; i++){
				downloadUrls[i] = updateInfo[i+4];
			}
			// Only an optional patch that has URLs asks the user. A forced patch, or an empty URL
			// list, goes straight to downloadData.
			if(forceupdate == 0 && downloadUrls.length > 0){
				handler.post(new Runnable() {
					@Override
					public void run() { 
						new AlertDialog.Builder(context).setTitle(MainActivity.context.getString(R.string.checkUpdate2))
						.setMessage(MainActivity.context.getString(R.string.findNewPatch))
						.setPositiveButton(
								MainActivity.context.getString(R.string.YES),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Intent dataIntent = new Intent("shenmo.update.data.check");
										SoftwareInfo softwareInfo = new SoftwareInfo();
										softwareInfo.setInfo(MainActivity.context.getString(R.string.start_downUpdate));
										dataIntent.putExtra("software", softwareInfo);
										context.sendBroadcast(dataIntent);
										downloadData(downloadUrls,newVersionName);
									}
								})
								// 设置更新取消按钮
								.setNeutralButton(MainActivity.context.getString(R.string.NO),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												Intent dataIntent2 = new Intent("shenmo.update.data.check");
												SoftwareInfo softwareInfo =new SoftwareInfo();
												softwareInfo.setInfo(MainActivity.context.getString(R.string.cancelUpdatePatch));
												dataIntent2.putExtra("software", softwareInfo);
												context.sendBroadcast(dataIntent2);
											}
										}).show();
					}
				});
			}else{
				Intent dataIntent = new Intent("shenmo.update.data.check");
				SoftwareInfo softwareInfo = new SoftwareInfo();
				softwareInfo.setInfo(MainActivity.context.getString(R.string.start_downUpdate));
				dataIntent.putExtra("software", softwareInfo);
				context.sendBroadcast(dataIntent);
				downloadData(downloadUrls,newVersionName);
			}
		}else {  //已是最新globalVersion程序，提示参数已是最新
			Intent dataIntent3 = new Intent("shenmo.update.data.check");
			SoftwareInfo softwareInfo = new SoftwareInfo();
			softwareInfo.setInfo(MainActivity.context.getString(R.string.alreadyNew));
			dataIntent3.putExtra("software", softwareInfo);
			context.sendBroadcast( dataIntent3);
		}
	}
	
	/**
	 * Matches the full class name against every running service the ActivityManager returns, and
	 * returns false when the list is empty.
	 */
	public static boolean isServiceRunning(Context context,String serviceClassName){   
		boolean isRunning = false;   
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);   
		List<RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);   
		if (!(serviceList.size()>0)) {     
			return false;   
		}   
		for (int i=0; i<serviceList.size(); i++) {     
			if (serviceList.get(i).service.getClassName().equals(serviceClassName) == true) {       
				isRunning = true;       
				break;     
			}   
		}   
		return isRunning; 
	}
	
	/**
	 * Cleanup runs when no update time is saved or the package's lastUpdateTime changed. Returns
	 * false whenever it shows a quit dialog, so upDateClient skips the check. Returns true when
	 * nothing needed cleaning or every deletion succeeded.
	 */
	public boolean deleOldFiles() throws NameNotFoundException {
		long saveTime = PreferenceUtil.getDefaultSharedPreferences(context).getLong("lastupdatetime", 0);

		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		long updateTime = pi.lastUpdateTime;
		
		if(saveTime== 0 || saveTime != updateTime){
			// Without external storage the only choice is to quit; normal_exit is set before
			// finish.
			if(!MemoryStatusUtil.externalMemoryAvailable()){
				MainActivity.context.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						new AlertDialog.Builder(context)
							.setTitle(R.string.error_tips)
							.setMessage(R.string.SDCARD_tips3)
							.setPositiveButton(R.string.quitTitle,
								 new DialogInterface.OnClickListener() {
									 public void onClick(
											 DialogInterface dialog,
											 int which) {
										 GameActivity.normal_exit = true;
										 context.finish();
									 }
								 }).show();
					}
				});
				return false;
			}
			// CURRENTVERSION 在 getVersionInfo 方法中重新写入
			if(PreferenceUtil.getDefaultSharedPreferences(context).contains("currentversion")){
				LogUtil.LogDebug("remove CURRENTVERSION");
				PreferenceUtil.getDefaultEditor(context).remove("currentversion").commit();
			}
			String libsDataDir = context.getApplicationInfo().dataDir+"/mylibs/";
			// SD paths repeat the full data-dir path under Api.SDCARD_PATH rather than a shorter
			// folder.
			String SDlibsDataDir =  Api.SDCARD_PATH + libsDataDir;
			String assetsDataDir =  context.getApplicationInfo().dataDir+"/assets/";
			String SDassetsDataDir =  Api.SDCARD_PATH + assetsDataDir;
			boolean deleLibsFlag = false;
			boolean deleSDLibsFlag = false;
			boolean deleAssetsFlag = false;
			boolean deleSDAssetsFlag = false;
			boolean deleUpdateFlag = false;
			
			deleLibsFlag = FileUtil.delFolder(libsDataDir);
			deleSDLibsFlag = FileUtil.delFolder(SDlibsDataDir);
			deleAssetsFlag = FileUtil.delFolder(assetsDataDir);
			deleSDAssetsFlag = FileUtil.delFolder(SDassetsDataDir);
			deleUpdateFlag = FileUtil.delFolder(Api.getUpdateDir(context));
			// The update time is stored only when all five deletions succeed, so any failure makes
			// the cleanup run again on the next launch after the user quits.
			if(deleLibsFlag && deleSDLibsFlag && deleAssetsFlag && deleSDAssetsFlag && deleUpdateFlag){
				PreferenceUtil.getDefaultSharedPreferences(context).edit().putLong("lastupdatetime",updateTime).commit();
			}else{
				MainActivity.context.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(MainActivity.context.getString(R.string.app_name));
						builder.setMessage(MainActivity.context.getString(R.string.deleteOldFilesTip));
						builder.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								GameActivity.normal_exit = true;
								context.finish();
							}
						});
						builder.setNegativeButton(MainActivity.context.getString(R.string.quitTitle), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								GameActivity.normal_exit = true;
								context.finish();
							}
						}).show();
					}
				});
				return false;
			}
		}
		LogUtil.LogVerbose("deleOldFiles end!");
		return true;
	}
	
	/**
	 * Splits the raw record on ';'. Index 3 holds the low-res pack URL or "0". Only release
	 * versions 1 and 3 ever consider offering that pack; all other paths go to checkAndDownload.
	 */
	public void doUpdate(final String updateInfo) throws Exception{
		final String[] spitInfo = updateInfo.split(";");
		int newVersionCode = Integer.valueOf(spitInfo[1].split("=")[1].trim());
		int myVersionCode = PhoneInfoUtil.getVersionCode(context);
		final String pushLow = spitInfo[3].split("=")[1].trim();
		String releaseversion = PreferenceUtil.getDefaultSharedPreferences(MainActivity.context).getString("releaseversion", "0").trim();

		if(Configs.getReleaseVersion() == 1
				||Configs.getReleaseVersion() == 3){
			// The low-res offer is skipped when there is no pack ("0"), when a newer APK exists,
			// or when the stored releaseversion is not "0".
			if("0".equals(pushLow)//没有下载极速版
					|| myVersionCode < newVersionCode //有新版程序时正常推更新
					|| !"0".equals(releaseversion)){//已经下载过了
				checkAndDownload(spitInfo);
				return;
			}
			
			// The size string is split on '*' and k keeps the larger side. For example "480*854"
			// gives k = 854, which is above 800, so no offer is shown.
			String azxs = PhoneInfoUtil.getWeithAndHeight(MainActivity.context);
			String axkk[] = azxs.split("\\*");
			int x = Integer.parseInt(axkk[0]);
			int y = Integer.parseInt(axkk[1]);
			int k = x;
			if(y > x){
				k = y;
			}
			
			// Limits the prompt to once per day-of-month value: after a prompt on the 5th, the
			// stored 5 blocks it until the day number changes. An unset value of 0 never matches a
			// real day.
			int lastpushlowres = PreferenceUtil.getDefaultSharedPreferences(MainActivity.context).getInt("lastPushLowDay", 0);
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			
			// The day is saved before the dialog shows, so closing the dialog without choosing
			// still suppresses it for that day.
			if(k <= 800 && (lastpushlowres == 0 || lastpushlowres != day)){//低于800分辨率的才需要提示
				PreferenceUtil.getDefaultSharedPreferences(context).edit().putInt("lastPushLowDay", day)
						.commit();
				handler.post(new Runnable() {
					@Override
					public void run() { 
						new AlertDialog.Builder(context)
								.setTitle("系统提示")
								.setMessage("针对当前手机性能，下载此游戏补丁可以获得更顺畅的游戏体验！")
								.setPositiveButton(
									MainActivity.context.getString(R.string.YES),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											Intent dataIntent = new Intent("shenmo.update.data.check");
											SoftwareInfo softwareInfo = new SoftwareInfo();
											softwareInfo.setInfo("下载极速版资源");
											dataIntent.putExtra("software", softwareInfo);
											context.sendBroadcast(dataIntent);
											downloadLowRes(pushLow);//极速版
										}
									})
								//设置更新取消按钮
								.setNeutralButton(
										MainActivity.context.getString(R.string.NO),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// Declining the low-res pack falls back to the
												// normal version comparison.
												checkAndDownload(spitInfo);//正常推更新
											}
										}).show();
					}
				});
			}else{
				checkAndDownload(spitInfo);//正常推更新
			}
		}else{
			checkAndDownload(spitInfo);//其他的，直接正常推更新
		}
	}

	/**
	 * The service gets its SoftwareInfo through a static field rather than the Intent, so the
	 * field must be set before startService.
	 */
	public void downloadApk(final String url,final String name){
		CURRENT_STATUS = 3;
		final Intent intent = new Intent(context, DownloadApkService.class);
		
		SoftwareInfo softwareInfo = new SoftwareInfo();
		softwareInfo.setDownloadUrl(url.trim());
		softwareInfo.setName(name);
		DownloadApkService.softwareInfo = softwareInfo;
		MainActivity.context.startService(intent);
	}
	
	/**
	 * Each URL's last path segment becomes the file name, e.g. ".../res/a.zip" gives "a.zip". The
	 * task is executed from the handler's thread instead of the calling worker thread.
	 */
	public void downloadData(final String []urls,final String globalVersion){
		final ArrayList<SoftwareInfo> urlList = new ArrayList<SoftwareInfo>();
		
		CURRENT_STATUS = 2;
		
		for(String url : urls) {
			SoftwareInfo softwareInfo = new SoftwareInfo();
			softwareInfo.setDownloadUrl(url);
			softwareInfo.setDownloadUrlList(url);
			String[] temp = url.split("/");
			softwareInfo.setName(temp[temp.length - 1]);
			
			urlList.add(softwareInfo);
		}
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				DownloadDataTask downLoadupdate = new DownloadDataTask(context,context);
				downLoadupdate.execute(urlList);
			}
		});
		
	}
	
	/**
	 * Same hand-off as downloadApk: the static field is filled before the service starts. The name
	 * is taken from the URL's last '/' segment.
	 */
	public void downloadLowRes(final String url){
		CURRENT_STATUS = 1;
		final Intent intent = new Intent(context, DownloadLowResService.class);
		
		SoftwareInfo softwareInfo = new SoftwareInfo();
		softwareInfo.setDownloadUrl(url.trim());
		String temp[] = url.split("/");
		softwareInfo.setName(temp[temp.length - 1]);
		DownloadLowResService.softwareInfo =softwareInfo;
		MainActivity.context.startService(intent);
	}
	
	public int getSaveFlag(){
		// Returns 0 when the flag was never saved.
		return PreferenceUtil.getDefaultSharedPreferences(context).getInt("save_flag", 0);
	}
	
	/**
	 * Raises the stored currentversion to the installed version name when that is higher, using
	 * the dot-stripped integer comparison. Any exception there is printed and the stored name is
	 * kept. It then queries the non-alternate URL before the alternate one (last argument false,
	 * then true). It returns the first trimmed body with status 200–302, or null if both fail.
	 */
	public String getVersionInfo(){
		String myVersionName = PreferenceUtil.getDefaultSharedPreferences(context)
				.getString("currentversion", "0").trim();
		String globalVersion = null;
		try {
			LogUtil.LogDebug("getVersionInfo() myVersionName = " + myVersionName);
			globalVersion = PhoneInfoUtil.getVersionName(context);
			LogUtil.LogDebug("getVersionInfo() mypackinfo = " + globalVersion.replace(".", ""));

			// 将SharedPreferences中的版本号改为程序的版本号
			if (Integer.valueOf(myVersionName.replace(".", "")).intValue() < Integer.valueOf(globalVersion.replace(".",
					"")).intValue()) {
				LogUtil.LogDebug("flag....");
				myVersionName = globalVersion;
				PreferenceUtil.getDefaultEditor(context).putString("currentversion", globalVersion).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> list = new ArrayList<String>();
		list.add(Api.getUpdateServerURL(myVersionName, Configs.getChannelid_sub(), Configs.getReleaseVersion(), false));
		list.add(Api.getUpdateServerURL(myVersionName, Configs.getChannelid_sub(), Configs.getReleaseVersion(), true));
		
		for(String checkupdate_url : list) {
			LogUtil.LogDebug("checkupdate_url = " + checkupdate_url);
			HttpURLConnection httpConn = null;
			try {
				httpConn = NetworkUtil.getHttpURLConnection(context, checkupdate_url, false, null);
				
				int responseCode = httpConn.getResponseCode();
				
				// The range also accepts 300–302, whose body is returned as is.
				if (responseCode >= 200 && responseCode <= 302) {
					String result = NetworkUtil.read(httpConn.getInputStream(), null).trim();
					
					httpConn.disconnect();
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after a non-success status or an exception; it closes the connection before
			// the next URL is tried.
			if (httpConn != null)
				httpConn.disconnect();
		}
		
		return null;
	}
	
	public void startVersionCheck(){
		upDateClient();
	}
	
	/**
	 * All steps run on a new thread. Cleanup must succeed first; then the record is fetched, then
	 * the thread waits for loading to finish before acting on the record.
	 */
	public void upDateClient(){
		new Thread(new Runnable() {
			public void run() {
				try {
					if (deleOldFiles()) {
						String updateInfo = getVersionInfo();
						int count = 0;
						// Polls every 200 ms and breaks when count reaches 31, so it gives up
						// after about 6.2 seconds even if loading has not finished.
						while(!MainActivity.loanding_finish_flag) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if(++count > 30)	break;
						}
						
						// A null or blank record, meaning both URLs failed, is reported as a
						// failed check rather than an error dialog.
						if (updateInfo != null && !"".equals(updateInfo.trim())) {
							doUpdate(updateInfo);

						}else{
							Intent dataIntent = new Intent("shenmo.update.data.check");
							SoftwareInfo softwareInfo = new SoftwareInfo();
							softwareInfo.setInfo(MainActivity.context.getString(R.string.checkUpdateVersion_fail));
							dataIntent.putExtra("software", softwareInfo);
							context.sendBroadcast(dataIntent);
						}
						
					}
				} catch (Exception e) {
					// Any exception here, such as a NameNotFoundException or a malformed record in
					// doUpdate, ends in a network-error dialog whose only way out is quitting the
					// activity.
					e.printStackTrace();
					// dialogs must be created on the UI thread
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(MainActivity.context.getString(R.string.app_name));
							builder.setMessage(MainActivity.context.getString(R.string.please_check_network));
							builder.setOnCancelListener(new OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									GameActivity.normal_exit = true;
									context.finish();
								}
							});
							builder.setNegativeButton(MainActivity.context.getString(R.string.quitTitle), 
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									GameActivity.normal_exit = true;
									context.finish();
								}
							}).show();
						}
					});
				}
			}
		}).start();
	}
}
