/*
 * Collects device, account and build details into a slash-separated header, appends the tail of a
 * log and pushes the result to the push server; it can also overwrite a text file under the app's
 * data path on external storage. The static service reference is set in onStart and read by
 * writeToSdcard and postLog, so both need the service to have been started first. onCreate and
 * onDestroy each ask postLogAsync to run a LogSaveTask on a new thread, and the static flags
 * postOnCreate and postOnDestroy decide whether each of them asks.
 */
package com.prirotor.shenmo.log;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prirotor.shenmo.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonRequestPacket;
import unnamed.DeviceInfo;
import unnamed.GameConfig;
import unnamed.LogSaveTask;
import unnamed.ServerConnection;
import unnamed.UpdatePaths;

/**
 * 程序调用的日志服务，在服务创建和销毁时把保存的日志上报服务端
 * 
 */
public class LogService extends Service {

	/**
	 * Set on each onStart call and null until then, so static callers that dereference it fail
	 * before the service has been started.
	 */
	private static Service service = null;

	public static Service getService() {
		return service;
	}

	/**
	 * Overwrites the named file (append flag false) under the sdcard root joined with the app's
	 * data directory; null or empty content writes nothing. Creation and write errors are printed
	 * and swallowed, so the caller gets no signal of failure.
	 */
	public static void writeToSdcard(String fileName, String content) {
		if (content == null || content.equals(""))
			return;
		File file = new File(UpdatePaths.updateDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		String url = UpdatePaths.sdcardRoot
				+ LogService.service.getApplicationInfo().dataDir + "/"
				+ fileName;
		Log.d("Api.Debug", "writeToSdcard path : " + url);
		File logFile = new File(url);
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			FileOutputStream fop = new FileOutputStream(logFile.getPath(),
					false);
			fop.write(content.getBytes());
			fop.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Counts postLogAsync calls on this instance; only the first launches a task, so a post from
	 * onCreate means onDestroy's request does nothing.
	 */
	private int startCount = 0;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		service = this;
	}

	/**
	 * Builds the header field by field, each followed by '/', then the marker and the log text,
	 * and sends it all in one packet; every failure is printed and swallowed. An empty log returns
	 * early, while a null log throws at the equals call.
	 */
	public final void postLog(String log) {
		if (log.equals(""))
			return;
		MainActivity.loadPlatformInfo(this, 5);
		StringBuilder err_info = new StringBuilder();
		err_info.append(DeviceInfo.getModel()).append("/");
		err_info.append(DeviceInfo.getOsRelease()).append("/");
		err_info.append(DeviceInfo.getSdkVersion()).append("/");
		err_info.append(DeviceInfo.getTotalMemory()).append("/");
		err_info.append(DeviceInfo.getAvailableMemory(this)).append("/");
		// Fallback values sent when the PERSISTENT file is missing, unreadable, not valid JSON or
		// lacks the key.
		String serverId = "serverId";
		String username = "username";
		String accountId = "accountId";
		File PERSISTENT_FILE = null;
		String url = UpdatePaths.sdcardRoot
				+ service.getApplicationInfo().dataDir + File.separator
				+ "PERSISTENT";
		PERSISTENT_FILE = new File(url);
		String info = "";
		if (PERSISTENT_FILE.exists()) {
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(new FileInputStream(
								PERSISTENT_FILE)));
				StringBuffer strBuffer = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}
				info = strBuffer.toString();
				reader.close();
				// Copies every JSON value as a string, and only the three known keys are then read
				// out of the map.
				HashMap<String, Object> result = new HashMap<String, Object>();
				final JSONObject jsonObject = new JSONObject(info);
				final Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					final String key = iterator.next();
					result.put(key, jsonObject.getString(key));
				}
				if (result.containsKey("serverId")) {
					serverId = (String) result.get("serverId");
				}
				if (result.containsKey("username")) {
					username = (String) result.get("username");
				}
				if (result.containsKey("accountId")) {
					accountId = (String) result.get("accountId");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int versionCode = DeviceInfo.getVersionCode(service);
		err_info.append(GameConfig.getChannelIdSub()).append("/");
		err_info.append(serverId).append("/");
		err_info.append(username).append("/");
		err_info.append(accountId).append("/");
		err_info.append(GameConfig.getReleaseVersion()).append("/");
		err_info.append(GameConfig.getSdkId()).append("/");
		err_info.append("vc").append(versionCode).append("/");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
		String currentversion = prefs.getString("currentversion", "").trim();
		err_info.append(currentversion);		
		err_info.append("END_FALG\r\n");
		// Only the last 63 KB of the log's bytes are kept, so the newest lines survive: for a
		// 70,000-byte log, copyOfRange takes bytes 5,488 to 70,000, which is 64,512 bytes.
		if (log.getBytes().length > 63 * 1024) {
			err_info.append(new String(Arrays.copyOfRange(log.getBytes(),
					log.getBytes().length - 63 * 1024, log.getBytes().length)));
		} else {
			err_info.append(log);			
		}
		GameConfig.getLogUrl();
		String s = err_info.toString();
		try {
			// Opens a fresh connection for each report and disconnects after sending; the body is
			// the header plus log behind the 'postLogContent1=' prefix, tagged as packet type 2.
			ServerConnection sc = new ServerConnection(GameConfig.getPushUrl());
			CommonRequestPacket crp = new CommonRequestPacket();
			crp.setType((byte) 2);
			crp.setJson("postLogContent1=" + s);
			sc.send(crp);
			sc.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so other code can turn the posts off before the service is destroyed or created; the
	 * values last as long as the process.
	 */
	public static boolean postOnDestroy = true;
	public static boolean postOnCreate = true;

	@Override
	public void onDestroy() {
		Log.d("Api.Debug", "LogService onDestroy");
		if (postOnDestroy) {
			postLogAsync(true);
			super.onDestroy();
		} else {
			Log.d("Api.Debug", "LogService nomal exit");
			super.onDestroy();
		}
	}

	@Override
	public void onCreate() {
		Log.d("Api.Debug", "LogService onCreate");
		if (postOnCreate) {
			Log.d("Api.Debug", "LogService postLog when shenmo crash");
			postLogAsync(false);
		}
		// Reset after use, so clearing postOnCreate skips only the next creation's post.
		postOnCreate = true;
		super.onCreate();
	}

	/**
	 * selfStop is handed to LogSaveTask: true when called from onDestroy, false from onCreate.
	 */
	public final void postLogAsync(boolean selfStop) {
		startCount++;
		if (startCount <= 1)
			new Thread(new LogSaveTask(this, selfStop)).start();
	}
}
