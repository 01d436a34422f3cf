/*
 * Collects device, app and network facts as strings or numbers. Several getters cache their result
 * in a static field on the first call, with null or -1 meaning not yet read, so later calls return
 * the same value for the life of the process. Fallbacks such as "" or 0 are cached the same way,
 * except where a branch leaves the field unset. getRunningAppNames pairs ActivityManager's running
 * processes with an AppInfoFinder snapshot to label apps. Total memory and CPU figures come from
 * /proc and /sys files.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class DeviceInfo {
	private static int cpuCoreCount = -1;
	private static int cpuMaxFreq = -1;
	private static String deviceId = null;
	private static String networkType = null;

	private static String operator = null;
	private static String screenSize = null;
	private static String versionName = null;
	private static int versionCode = -1;

	public static String getModel() {
		String model = Build.MODEL;
		return model;
	}

	/**
	 * A failed lookup caches "", so it is not retried.
	 */
	public static String getVersionName(Activity activity) {
		if (versionName == null) {
			try {
				String pkgName = activity.getApplicationContext()
						.getPackageName();
				PackageManager pm = activity.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(pkgName, 0);
				versionName = pi.versionName;
			} catch (Exception ex) {
				Log.d("Api.Debug", "Exception when execute getVersionName function");
				versionName = "";
			}
		}
		return versionName;
	}

	public static String getScreenResolution(Context context) {
		if (screenSize == null) {
			DisplayMetrics dm = new DisplayMetrics();
			// The metrics object made on the line above is replaced by the resources' own
			// instance.
			dm = context.getResources().getDisplayMetrics();
			// Width first, for example "720*1280", as the display reported at the first call;
			// later rotation does not change the cached value.
			screenSize = dm.widthPixels + "*" + dm.heightPixels;
		}
		return screenSize;
	}

	public static String getCpuAbi() {
		return Build.CPU_ABI;
	}

	/**
	 * Only mobile and Wi-Fi are named. Any other type leaves the cache null, so it is looked up
	 * again on the next call.
	 */
	public static String getNetworkType(Context context) {
		if (networkType == null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo();
			if (info == null) {
				// With no active network "unknow" is cached and never looked up again.
				networkType = "unknow";
			} else {
				int type = info.getType();
				if (type == ConnectivityManager.TYPE_MOBILE) {
					String extraInfo = info.getExtraInfo();
					// extraInfo holds the APN name: "cmnet" or null gives "net", and "cmwap" gives
					// "wap".
					if (extraInfo == null || extraInfo.toLowerCase().contains("net"))
						networkType = "net";
					else
						networkType = "wap";
				} else if (type == ConnectivityManager.TYPE_WIFI) {
					networkType = "wifi";
				}
			}
		}
		return networkType;
	}

	/**
	 * Maps process name to app label. Apps with ApplicationInfo.FLAG_SYSTEM set are left
	 * out. Any exception returns whatever was collected so far.
	 */
	public static Map getRunningAppNames(Activity activity) {
		Map result = new HashMap();

		try {
			// A fresh snapshot of installed apps is taken on each call.
			AppInfoFinder appInfoFinder = new AppInfoFinder(activity);
			ActivityManager activityManager = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			List runningAppProcesses = activityManager
					.getRunningAppProcesses();
			PackageManager pm = activity.getPackageManager();

			for (Iterator processIterator = runningAppProcesses.iterator(); processIterator.hasNext();) {
				ActivityManager.RunningAppProcessInfo runningAppProcess = (ActivityManager.RunningAppProcessInfo) processIterator
						.next();
				ApplicationInfo appInfo = appInfoFinder
						.findByProcessName(runningAppProcess.processName);
				// Processes with no matching installed app are skipped; two processes with the
				// same name keep the later label.
				if ((runningAppProcess != null) && (pm != null) && (appInfo != null) &&
						((
								appInfo.flags & ApplicationInfo.FLAG_SYSTEM)
								!= 1)) {
					result.put(runningAppProcess.processName, appInfo.loadLabel(pm).toString());
				}
			}

		} catch (Exception ex) {
		}

		return result;
	}

	public static long getAvailableMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// availMem is in bytes, so this returns kilobytes; 1073741824 bytes gives 1048576.
		return memoryInfo.availMem / 1024L;
	}

	public static String getSdkVersion() {
		return "" + Build.VERSION.SDK_INT;
	}

	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getOperator(Context context) {
		if (operator == null) {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telManager.getSubscriberId();
			// A null IMSI caches "未知"; an IMSI matching none of the listed prefixes leaves the
			// cache null, so it is read again next call.
			if (imsi == null) {
				operator = "未知";
			} else if ((imsi.startsWith("46000")) || (imsi.startsWith("46002"))
					|| (imsi.startsWith("46007"))) {
				operator = "cm";
			} else if (imsi.startsWith("46001")) {
				operator = "cu";
			} else if (imsi.startsWith("46003")) {
				operator = "ct";
			}
		}
		return operator;
	}

	/**
	 * Returns the number on the first line of /proc/meminfo, in the kB units shown there, or 0 if
	 * the file is absent. Any exception, including an empty file that leaves firstLine null, falls
	 * through to 1.
	 */
	public static long getTotalMemory() {
		String memInfoPath = "/proc/meminfo";
		String firstLine = null;
		BufferedReader reader = null;
		try {
			File memInfoFile = new File(memInfoPath);
			if (memInfoFile.exists() == false) {
				return 0L;
			}
			reader = new BufferedReader(
					new FileReader(memInfoPath), 8);
			String content = reader.readLine();
			if (content != null) {
				firstLine = content;
			}
			// Takes the text between the colon and the first 'k': "MemTotal:  2048000 kB" gives
			// 2048000.
			return Integer.parseInt(firstLine.substring(
					firstLine.indexOf(':') + 1, firstLine.indexOf('k'))
					.trim());
		} catch (FileNotFoundException e) {

		} catch (Exception ex) {

		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
			}
		}
		return 1L;
	}

	public static String getDeviceId(Context context) {
		if (deviceId == null) {
			String devId = null;
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing manager or null ID caches "".
			if (tm != null)
				devId = tm.getDeviceId();
			if (devId == null)
				devId = "";
			deviceId = devId;
		}
		return deviceId;
	}

	/**
	 * Reads the frequency by running cat as a child process. A missing file caches 0. An exception
	 * leaves the field at -1, so the next call tries again.
	 */
	public static int getMaxCpuFreq() {
		if (cpuMaxFreq == -1) {
			String result = "";
			ProcessBuilder processBuilder = null;
			String[] command = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			try {
				if (!new File(command[1]).exists()) {
					cpuMaxFreq = 0;
				} else {
					processBuilder = new ProcessBuilder(command);
					Log.d("Api.Debug", "start getMaxCpuFreq() 2");
					// Error output is merged into the same stream, so it is read along with the
					// value.
					processBuilder.redirectErrorStream(true);
					Log.d("Api.Debug", "start getMaxCpuFreq() 2-1");
					Process process = processBuilder.start();
					Log.d("Api.Debug", "start getMaxCpuFreq() 3");
					BufferedReader is = new BufferedReader(
							new InputStreamReader(process.getInputStream()));

					String line = "";
					while (true) {
						if ((line = is.readLine()) == null) {
							break;
						}
						result = result + line;
					}
					is.close();
					process.destroy();

					// Keeps digits only; "1512000\n" becomes 1512000, which the division by 1000
					// turns into 1512. No digits at all caches 0.
					result = Pattern.compile("[^0-9]").matcher(result)
							.replaceAll("").trim();
					if (result.equals("")) {
						cpuMaxFreq = 0;
					} else
						cpuMaxFreq = Integer.parseInt(result
								.replaceAll(" ", "").trim()) / 1000;
				}

			} catch (IOException ex) {
				Log.d("Api.Debug", "getMaxCpuFreq IOException :" + ex.getMessage());
			} catch (Exception ex) {
				Log.d("Api.Debug", "getMaxCpuFreq Exception :" + ex.getMessage());
			}

		}

		return cpuMaxFreq;
	}

	public static int getVersionCode(Context context){
		if (versionCode == -1)
			try{
				String pkgName = context.getApplicationContext().getPackageName();
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(pkgName, 0);
				versionCode = pi.versionCode;
			}catch (Exception e){
				Log.d("Api.Debug" ,"Exception when execute getVersionCode function");
				// A failed lookup caches 0, so it is not retried.
				versionCode = 0;
			}
		return versionCode;
	}

	public static int getCpuCoreCount() {
		if (cpuCoreCount == -1) {
			try {
				File dir = new File("/sys/devices/system/cpu/");
				// CpuDirFilter decides which entries under the directory are counted. A missing
				// directory gives 0. Any exception, such as listFiles returning null, gives 1.
				if (dir.exists())
					cpuCoreCount = dir.listFiles(new CpuDirFilter()).length;
				else
					cpuCoreCount = 0;
			} catch (Exception e) {
				cpuCoreCount = 1;
			}
		}
		return cpuCoreCount;
	}

	public static String getCurrentTime() {
		// A new formatter on each call, in the default time zone, so no formatter state is shared
		// between calls.
		SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = temp.format(new Date(System.currentTimeMillis()));
		return str;
	}

	public static String hasSdCard() {
		String isSdcard = "0";
		try {
			// Returns "1" only when external storage is MEDIA_MOUNTED; every other state and any
			// exception give "0".
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				isSdcard = "1";
			}
		} catch (Exception ex) {
			Log.d("Api.Debug" ,"Exception when execute hasSDcard function");
			isSdcard = "0";
		}
		return isSdcard;
	}
}
