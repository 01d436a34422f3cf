/*
 * Drives the update check. The check thread calls prepareResources and fetchRemoteVersionInfo, and
 * handleServerResponse then splits the semicolon-separated reply into items and routes it.
 * Depending on version codes, stored version names, release config and screen size, it offers a
 * low-resolution pack, an APK update or a patch update, or reports that everything is current.
 * Results go out as shenmo.update.data.check broadcasts carrying an UpdateInfo. Dialogs are posted
 * through a Handler, and their listeners call back into the start*Download methods. The static
 * status records which download was last started: 1 low-res pack, 2 patch, 3 APK.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.update.DownloadApkService;
import com.prirotor.shenmo.update.DownloadLowResService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class UpdateChecker {
	/**
	 * Download-kind marker shared across instances; it stays 0 until one of the start*Download
	 * methods sets it.
	 */
	public static byte status = 0x00;

	Activity activity = null;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so posted dialogs run on
	 * that thread; constructing on a thread without a Looper throws.
	 */
	private Handler handler = new Handler();

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Package-level entry point that lets PatchPromptNoListener reach the private
	 * handleVersionInfo.
	 */
	static void invokeHandleVersionInfo(UpdateChecker checker, String[] info) {
		checker.handleVersionInfo(info);
	}
	
	/**
	 * 判断服务是否在运行
	 */
	private static boolean isServiceRunning(Context context, String className) {
		// Returns true only if some running service's class name equals className exactly; an
		// empty list gives false.
		boolean isRunning = false;
		ActivityManager ActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = ActivityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	/**
	 * 处理版本信息
	 */
	private void handleVersionInfo(String[] info) {
		// 新版版本号
		String[] newVInfos = info[1].split("=");
		// Expects info[0] as key=versionName, info[1] as key=versionCode and info[2] as
		// key=forceFlag, with download entries from info[4] on; info[3] is not read here. A
		// missing '=' or a non-number throws, which on the check thread ends in the network-error
		// dialog.
		int newVersionInt = Integer.valueOf(newVInfos[1].trim());
		// 新版版本名
		String[] mynewVNames = info[0].split("=");
		String newVersionName = mynewVNames[1].trim();

		// 获取当前版本号
		String myVersionName = PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("currentversion", "0").trim();
		// The installed APK's version code is compared with info[1]; the stored resource version
		// name is compared only when the APK is current.
		int myVersionInt = DeviceInfo.getVersionCode(activity);
		Log.v("Api.Debug", "myVersionName=" + myVersionName);
		Log.v("Api.Debug", "newVersionName=" + newVersionName);
		Log.v("Api.Debug", "myVersionCode=" + myVersionInt);
		Log.v("Api.Debug", "newVersionCode=" + newVersionInt);
		
		// 强制升级标志
		String[] forceflags = info[2].split("=");
		int forceflag = Integer.valueOf(forceflags[1].trim());
		
		// 临时参数
		Editor editor = PreferencesHelper.getPreferencesEditor(activity);
		// The server's version name is saved as tempversion before any branch, even when nothing
		// gets downloaded.
		editor.putString("tempversion", newVersionName).commit();
		// 比较登陆器版本号和新版本号 如果当前登陆器版本号小于新版本号则升级
		if (myVersionInt < newVersionInt) {
			
			// If an APK download is already running, receivers get the start message instead of a
			// second prompt.
			if (isServiceRunning(MainActivity.instance, DownloadApkService.class.getName())) {
				// 通知页面
				Intent intent = new Intent("shenmo.update.data.check");
				UpdateInfo updateinfo = new UpdateInfo();
				updateinfo.setMessage(MainActivity.instance.getString(R.string.start_downAPK));
				intent.putExtra("software", updateinfo);
				activity.sendBroadcast(intent);
			} else {
				
				// The APK URL is info[4]; with four or fewer items a toast reports error 1001
				// instead of a prompt.
				if (info.length > 4) {
					
					//apk更新提示
					String downurl = info[4];
					// Posted through the handler because this may run on the check thread.
					this.handler.post(new UpdatePromptDialog(this, downurl, newVersionName, forceflag));
				}
				else {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MainActivity.instance, "检查更新出错1001", Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		} else {
			// Version names are compared as integers with the dots removed, for example 1.0.5
			// becomes 105 and 1.0.6 becomes 106. Names must hold only digits and dots, or valueOf
			// throws.
			String newVName = newVersionName.replace(".", "");
			int newVNameInt = Integer.valueOf(newVName).intValue();
			String myVName = myVersionName.replace(".", "");
			int myVNameInt = Integer.valueOf(myVName).intValue();

			// A newer server version name means a resource patch. Items from info[4] on are copied
			// as patch entries, so exactly four items give an empty list.
			if (myVNameInt < newVNameInt) {
				// 执行更新
				Log.d("Api.Debug", "start update patch");

				// 更新包下载地址
				String[] packinfo= new String[info.length - 4];
				int i = 0;
				for (; i < info.length - 4; i++) {
					packinfo[i]=info[i + 4];
				}
				
				//patch更新提示
				if(forceflag != 0 || packinfo.length <= 0) {
					// 通知页面
					Intent intent = new Intent("shenmo.update.data.check");
					// Reached when the force flag is nonzero or the patch list is empty: the patch
					// flow starts without asking. Only an optional update with at least one entry
					// goes through PatchUpdateDialog.
					UpdateInfo updateinfo = new UpdateInfo();
					updateinfo.setMessage(MainActivity.instance.getString(R.string.start_downUpdate));
					intent.putExtra("software", updateinfo);
					activity.sendBroadcast(intent);
					
					startPatchDownload(packinfo);
				} else
					this.handler.post(new PatchUpdateDialog(this, packinfo, newVersionName));
			} else {
				// 通知页面
				Intent intent = new Intent("shenmo.update.data.check");
				// Both the APK and the resource version are current, so receivers get the
				// already-new message.
				UpdateInfo updateinfo = new UpdateInfo();
				updateinfo.setMessage(MainActivity.instance.getString(R.string.alreadyNew));
				intent.putExtra("software", updateinfo);
				activity.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Runs the whole check on a new thread; results arrive as broadcasts and posted dialogs.
	 */
	public final void startCheck() { //启动检查
		new Thread(new UpdateCheckTask(this)).start();
	}

	public final void handleServerResponse(String response) { //网络返回处理
		// The reply is semicolon-separated key=value items: info[1] is the version code and
		// info[3] the low-res pack URL, where the value 0 means there is no pack.
		String[] info = response.split(";");

		String[] versionCodeLine = info[1].split("=");
		int myVersionCode = DeviceInfo.getVersionCode(activity);
		int newVersionCode = Integer.valueOf(versionCodeLine[1].trim());
		
		String[] lowResLine = info[3].split("=");
		String downLowUrl = lowResLine[1].trim();
		String lowResVersion = PreferenceManager.getDefaultSharedPreferences(MainActivity.instance)
				.getString("releaseversion", "0").trim();
		// Skips the pack offer and goes straight to version handling when the release version is
		// neither 1 nor 3, the pack URL is 0, the APK is outdated, or a releaseversion other than
		// 0 is already stored.
		if ((GameConfig.getReleaseVersion() != 1 && GameConfig.getReleaseVersion() != 3) || "0".equals(downLowUrl.trim()) || myVersionCode < newVersionCode
				|| !"0".equals(lowResVersion)) {
			handleVersionInfo(info);
		} else {
			String resolution = DeviceInfo.getScreenResolution(MainActivity.instance);
			// The resolution is expected as width*height, for example 480*800; the larger side is
			// kept, so orientation does not matter.
			String[] result = resolution.split("\\*");
			int width = Integer.parseInt(result[0]);
			int height = Integer.parseInt(result[1]);
			int maxHeight;
			if(height > width) {
				maxHeight = height;
			} else {
				maxHeight = width;
			}

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.instance);
			int lastPushLowDay = sp.getInt("lastPushLowDay", 0);
			Calendar ca = Calendar.getInstance();
			int today = ca.get(Calendar.DATE);
			// Offers the pack only when the larger side is 800 or less, for example 480*800 but
			// not 720*1280, and only if the stored day differs from today. Only the day of the
			// month is stored, so the same day number in another month also counts as already
			// offered.
			if (maxHeight <= 800 && (lastPushLowDay == 0 || lastPushLowDay != today) ) {
				// The day is written before the dialog is posted, so declining still counts as
				// today's offer.
				PreferenceManager.getDefaultSharedPreferences(activity).edit()
						.putInt("lastPushLowDay", today).commit();
				this.handler.post(new PatchPromptDialog(this, downLowUrl, info));
			} else
				handleVersionInfo(info);
		}
	}

	public final void startApkDownload(String downUrl, String ver) {
		// DownloadApkService reads its parameters from the static softwareInfo, so that field is
		// set before startService.
		status = 3;

		UpdateInfo info = new UpdateInfo();
		// downUrl may hold a main and a backup URL separated by '#'. ver becomes the file name,
		// for example 2_1_0 when it comes from UpdatePromptYesListener.
		info.parseHeader(downUrl.trim());
		info.setFileName(ver);
		DownloadApkService.softwareInfo = info;
		Intent intent = new Intent(activity, DownloadApkService.class);
		MainActivity.instance.startService(intent);
	}

	public final void startPatchDownload(final String[] info) {
		ArrayList updateInfoList = new ArrayList();

		status = 2;
		
		// Each entry is parsed for its main and backup URLs and for all its '#' parts. It is named
		// after the last '/' segment of the whole entry, so x/y/a.zip#z/b.zip gives b.zip, taken
		// from the backup part.
		for (int i = 0; i < info.length; i++) {

			UpdateInfo updateInfo = new UpdateInfo();
			updateInfo.parseHeader(info[i]);
			updateInfo.parseParts(info[i]);
			String temp = info[i];
			String[] num = temp.split("/");
			updateInfo.setFileName(num[num.length - 1]);
			updateInfoList.add(updateInfo);

		}

		// Processing continues in UnzipStarter, which is posted to the handler with the built
		// list.
		this.handler.post(new UnzipStarter(this, updateInfoList));
	}

	public final void startLowResDownload(String downLowUrl) {
		// The URL is trimmed before header parsing, and DownloadLowResService.info is set before
		// the service starts.
		status = 1;
		UpdateInfo updateinfo = new UpdateInfo();
		updateinfo.parseHeader(downLowUrl.trim());
		String temp = downLowUrl;
		String[] num = temp.split("/");
		updateinfo.setFileName(num[num.length - 1]);
		DownloadLowResService.info = updateinfo;

		Intent intent = new Intent(activity, DownloadLowResService.class);
		MainActivity.instance.startService(intent);
	}

	public final boolean prepareResources() throws NameNotFoundException { //清理旧文件
		// Cleanup runs only when the package's lastUpdateTime differs from the stored
		// lastupdatetime, which covers the first run with nothing stored and any later install
		// that changes it.
		long lastUpdateTime = PreferenceManager
				.getDefaultSharedPreferences(activity).getLong(
						"lastupdatetime", 0);
		PackageManager pm = activity.getPackageManager();
		PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
		long currentUpdateTime = info.lastUpdateTime;
		if (lastUpdateTime == 0 || lastUpdateTime != currentUpdateTime) {
			// Without mounted storage, the error dialog is queued and false tells UpdateCheckTask
			// to stop.
			if (!StorageCheck.isExternalStorageMounted()) {
				MainActivity.instance.runOnUiThread(new StorageErrorDialog(this));
				return (false);
			}
			// 1.清空旧文件
			// 移除旧版本信息
			if (PreferenceManager.getDefaultSharedPreferences(activity).contains(
							"currentversion")) {
				// Once currentversion is removed, fetchRemoteVersionInfo reads 0 and replaces it
				// with the APK's version name.
				Log.d("Api.Debug", "remove CURRENTVERSION");
				Editor editor = PreferencesHelper.getPreferencesEditor(activity);
				editor.remove("currentversion");
				editor.commit();
			}

			// The same relative paths are cleaned both directly and under UpdatePaths.sdcardRoot,
			// along with the update dir; all five cleans run even if an earlier one fails.
			String oldfileDirbase = activity.getApplicationInfo().dataDir
					+ "/mylibs/";
			String oldfileDir = UpdatePaths.sdcardRoot + oldfileDirbase;

			String oldfileDirbase2 = activity.getApplicationInfo().dataDir
					+ "/assets/";
			String oldfileDir2 = UpdatePaths.sdcardRoot + oldfileDirbase2;

			boolean d1 = FileCleaner.clean(oldfileDirbase);
			boolean d2 = FileCleaner.clean(oldfileDir);
			boolean d3 = FileCleaner.clean(oldfileDirbase2);
			boolean d4 = FileCleaner.clean(oldfileDir2);
			boolean d5 = FileCleaner.clean(UpdatePaths.getUpdateDir(activity));

			// The timestamp is saved only if every clean succeeded, so any failure leaves cleanup
			// to run again on the next check.
			if (!d1 || !d2 || !d3 || !d4 || !d5) {
				MainActivity.instance.runOnUiThread(new DeleteOldFilesDialog(this));
				return (false);
			} else {
				PreferenceManager.getDefaultSharedPreferences(activity).edit()
						.putLong("lastupdatetime", currentUpdateTime).commit();
			}
	
		}
		Log.v("Api.Debug", "deleOldFiles end!");
		
		return true;
	}

	public final String fetchRemoteVersionInfo() {
		// Starts from the stored resource version, or 0 when none is stored.
		String resVersion = PreferenceManager
				.getDefaultSharedPreferences(activity).getString(
						"currentversion", "0").trim();
		try {
			Log.d("Api.Debug", "getVersionInfo() myVersionName = " + resVersion);

			String packInfoVer = DeviceInfo.getVersionName(activity);
			Log.d("Api.Debug", "getVersionInfo() mypackinfo = "
					+ packInfoVer.replace(".", ""));
			// Dotted names are compared as integers, for example APK 1.0.5 gives 105. If the
			// stored resource version is lower, the APK's name replaces it and is saved as
			// currentversion. A parse failure keeps the stored value.
			String packVersionDigits = packInfoVer.replace(".", "");
			String myVersionDigits = resVersion.replace(".", "");
			int packVersion = Integer.valueOf(packVersionDigits).intValue();
			int resVersionNumber = Integer.valueOf(myVersionDigits).intValue();
			
			// 当前比较的合并版本比当前的资源版本要低
			if (resVersionNumber < packVersion) {
				Log.d("Api.Debug", "flag....");
				resVersion = packInfoVer;
				PreferencesHelper.getPreferencesEditor(activity).putString(
						"currentversion", resVersion).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<String> address = new ArrayList<String>();
		// The two config URLs differ only in the last argument and are tried in order; the first
		// one that answers wins.
		address.add(UpdatePaths.buildVersionConfUrl(resVersion, GameConfig.getChannelIdSub(), GameConfig.getReleaseVersion(), false));		
		address.add(UpdatePaths.buildVersionConfUrl(resVersion, GameConfig.getChannelIdSub(), GameConfig.getReleaseVersion(), true));		
		for(String addr : address) {
			Log.d("Api.Debug", "checkupdate_url = " + addr);
			HttpURLConnection connection = null;
			try {
				connection = HttpUtils.openConnection(activity, addr);
				int responseCode = connection.getResponseCode();
				// Any status from 200 through 302 is read as a reply; other codes move on to the
				// next URL.
				if (responseCode < 200 || responseCode > 302)
					continue;
				InputStream inputStream = connection.getInputStream();

				String response = HttpUtils.readStream(inputStream,
						null).trim();
				connection.disconnect();
				
				return response;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		}
				
		// Returned when no URL gave a reply; UpdateCheckTask treats null like a blank reply.
		return null; //none of the addresses is usable
	}
}
