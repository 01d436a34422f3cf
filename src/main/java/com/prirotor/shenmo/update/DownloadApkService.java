/*
 * Downloads an update package into the update directory, resuming from a byte offset saved in
 * preferences under the download URL. onStart shows an ongoing notification with id 0 and hands
 * the service to a DownloadApkThread; startDownload probes the length on the main URL, then the
 * backup URL, requests the missing byte range and writes it at the saved offset. Progress and
 * outcome go to DownloadApkHandler as messages (what 1 with a percentage, what 2 with a result
 * code, what 0 in the other cases) and progress is also broadcast. The volatile static
 * downloadStopped flag, raised by onDestroy, ends the copy loop at the next chunk.
 */
package com.prirotor.shenmo.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import unnamed.DownloadApkHandler;
import unnamed.DownloadApkThread;
import unnamed.HttpUtils;
import unnamed.UpdateInfo;
import unnamed.UpdatePaths;

public class DownloadApkService extends Service {
	/**
	 * Must be set before startDownload runs; its download URL is the preferences key under which
	 * the resume offset is stored.
	 */
	public static UpdateInfo softwareInfo;
	/**
	 * Bytes counted as written for the current download; saved to preferences on stop and in
	 * onDestroy.
	 */
	private long currentSize = 0;
	private long totalSize;

	private Notification notification;
	private NotificationManager notificationManager;
	private SharedPreferences prefs;
	private Context context = this;
	private Handler handler = new DownloadApkHandler(this);
	/**
	 * Volatile so a stop raised on the main thread by onDestroy is seen by the download thread
	 * inside its read loop.
	 */
	public static volatile boolean downloadStopped=false;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("Api.Debug", "DownloadService onCreate");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Without a MainActivity instance prefs stays unset here and what=0 is posted instead; the
		// static setPrefs accessor can fill it in later.
		if (MainActivity.instance == null) {
			Message m = handler.obtainMessage();
			m.what = 0;
			handler.sendMessage(m);
		} else {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs the whole download on the calling thread and reports only through handler messages;
	 * each return path posts a what=2 message first.
	 */
	public static void startDownload(DownloadApkService s) {
		DownloadApkService.downloadStopped = false;
		Log.d("Api.Debug", "DownloadService startDownload");
		final byte buffer[] = new byte[1024 * 4];
		int len = 0;
		InputStream input = null;
		// Offset saved by an earlier stop or onDestroy; 0 when none was stored.
		s.currentSize = s.prefs.getLong(softwareInfo.getDownloadUrl(), 0);
		File file = new File(UpdatePaths.getUpdateDir(s));
		String fileName = softwareInfo.getFileName();
		File saveFile = (new File(file.getPath(), fileName + ".apk"));
		// Rejects a file name that resolves outside the update directory, for example one
		// containing '../' segments, reporting arg1 3.
		if (!isInsideDir(file, saveFile)) {
			Message m = s.handler.obtainMessage();
			m.what = 2;
			m.arg1 = 3;
			s.handler.sendMessage(m);
			return;
		}
		String url = softwareInfo.getDownloadUrl();
		long contentLength = getContentLength(s, url);
		// A length of 0 or less means the probe failed, so the backup URL is tried once; if that
		// fails too, arg1 0 is posted and nothing is downloaded.
		if (contentLength <= 0) {
			url = softwareInfo.getBackupUrl();
			Log.d("Api.Debug", "use backup url " + url);
			contentLength = getContentLength(s, url);
			if (contentLength <= 0) {
				Message m = s.handler.obtainMessage();
				m.what = 2;
				m.arg1 = 0;
				s.handler.sendMessage(m);
				return;
			}
		}
		softwareInfo.setSize(contentLength);
		s.totalSize = softwareInfo.getSize();
		// Saved offset and file length both equal the server length, so the file is already
		// complete: arg1 0 is posted and notification 0 is removed without any download request.
		if (s.totalSize == s.currentSize && saveFile.length() == s.totalSize) {
			Message m = s.handler.obtainMessage();
			m.what = 2;
			m.arg1 = 0;
			s.handler.sendMessage(m);
			s.notificationManager.cancel(0);
			return;
		}
		// The saved offset is used only if it matches the file on disk and does not exceed the
		// total; an offset of 4,096 with a 3,000-byte file restarts from 0 and deletes the partial
		// file.
		if (saveFile.length() != s.currentSize) {
			s.currentSize = 0;
			saveFile.delete();
		} else if (s.currentSize > s.totalSize) {
			s.currentSize = 0;
			saveFile.delete();
		}
		Log.d("Api.Debug", "updateFile " + saveFile.toString());
		Log.d("Api.Debug", "updateFile size " + saveFile.length());
		if (!file.exists()) {
			file.mkdirs();
		}
		int resultCode = 0;
		RandomAccessFile output = null;
		try {
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			Log.d("Api.Debug", "downloadUrl = " + url);
			// Requests only bytes currentSize to totalSize minus one, so the stream continues
			// exactly where the file ends.
			input = s.openStream(s.currentSize, s.totalSize, url);
			s.totalSize = softwareInfo.getSize();
			Log.d("Api.Debug", "sp-down currentSize " + s.currentSize);
			if (input == null) {
				Message m = s.handler.obtainMessage();
				m.what = 2;
				m.arg1 = 2;
				s.handler.sendMessage(m);
				return;
			} else {
				// The rwd mode writes file content to storage synchronously on each write call.
				output = new RandomAccessFile(saveFile, "rwd");
				output.seek(s.currentSize);
				Log.d("Api.Debug", "!isCancelled currentSize Start: " + s.currentSize + " updateTotalSize:"
						+ s.totalSize);
				long time = System.currentTimeMillis();
				// Ends on end of stream, on a read of 0 bytes, or on a stop; progress is sent at
				// most once per elapsed second of wall-clock time.
				while (len >= 0 && (len = input.read(buffer)) > 0) {
					output.write(buffer, 0, len);
					s.currentSize += len;
					long now = System.currentTimeMillis();
					if ((now - time) >= 1000) {
						time = now;
						s.sendProgress("", s.currentSize, "finish");
					}
					// Stop requested: the offset is saved under the download URL before the
					// streams close, so the next startDownload resumes there, and arg1 -1 is
					// posted.
					if (downloadStopped == true){
						s.prefs.edit().putLong(softwareInfo.getDownloadUrl(), s.currentSize).commit();
						s.sendProgress("", s.currentSize, "finish");
						buffer.clone();
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						Message stopped = s.handler.obtainMessage();
						stopped.what = 2;
						stopped.arg1 = -1;
						s.handler.sendMessage(stopped);
						break;
					}
				}
				// Success only when exactly totalSize bytes are counted; a short stream without a
				// stop counts as failure 1.
				if (s.currentSize == s.totalSize)
					resultCode = 0;
				else if(downloadStopped == true){
					resultCode = -1;// cancelled					
				}else
					resultCode = 1;// failed
				
				buffer.clone();
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			resultCode = 3;// io exception
		} catch (IOException e) {
			e.printStackTrace();
			resultCode = 3;// io exception
		} finally {
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// After an I/O error the resume offset steps back by the last read length: with
		// currentSize 8,192 and len 4,096, the value 4,096 is saved.
		if (resultCode == 2 || resultCode == 3){
			long currentSizePoint = (s.currentSize - len);
			s.prefs.edit().putLong(softwareInfo.getDownloadUrl(), currentSizePoint).commit();// 设置断点位置
		}
		s.sendProgress("", s.currentSize, "finish");
		Message m = s.handler.obtainMessage();
		m.what = 2;// finished
		m.arg1 = resultCode;// 0:success 1:download error -1:download canceled 3:io exception
		s.handler.sendMessage(m);
		// After a stop, what=0 is posted as well, following the what=2 result.
		if(downloadStopped == true){			
			m = s.handler.obtainMessage();
			m.what = 0;
			s.handler.sendMessage(m);
		}		
	}

	/**
	 * Compares canonical paths, which resolves '..' segments; appending the separator makes a base
	 * of /data/upd reject /data/update/x.apk. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File child) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return child.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the Content-Length for the URL, or -1 when no connection opens, the status is below
	 * 200 or above 302, or anything throws, including parseLong on a missing or non-numeric
	 * header. The connection is disconnected in every case.
	 */
	public static long getContentLength(Context context, String apkUrl) {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = HttpUtils.openConnection(context, apkUrl);
			if (urlConnection != null) {
				urlConnection.connect();
				int responseCode = urlConnection.getResponseCode();
				if (responseCode < 200 || responseCode > 302)
					return -1;
				long length = Long.parseLong(urlConnection.getHeaderField("Content-Length"));
				return length;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
				urlConnection = null;
			}
		}
		return -1;
	}

	/**
	 * Asks for an inclusive byte range: begin 1,000 and end 5,000 send bytes=1000-4999. The stream
	 * is returned for status 200 to 302; otherwise, or on any exception, the connection is dropped
	 * and null is returned.
	 */
	private InputStream openStream(long begin, long end, String url) {
		HttpURLConnection httpConnection = null;
		try {
			httpConnection = HttpUtils.openConnection(this, url);
			httpConnection.setRequestProperty("Range", "bytes=" + begin + "-" + (end - 1));
			Log.i("Api.Debug", "httpConnection:" + begin);
			Log.d("Api.Debug", "updateTotalSize " + end);
			InputStream input = httpConnection.getInputStream();
			int responseCode = httpConnection.getResponseCode();
			if (responseCode >= 200 && responseCode <= 302)
				return input;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (httpConnection != null)
			httpConnection.disconnect();
		return null;
	}

	/**
	 * Raises the stop flag for a running download and saves the current offset; when onCreate left
	 * prefs null, nothing is saved.
	 */
	@Override
	public void onDestroy() {
		Log.d("Api.Debug", "DownloadService onDestroy");
		DownloadApkService.downloadStopped=true;
		if (prefs != null)
			prefs.edit().putLong(softwareInfo.getDownloadUrl(), currentSize).commit();// 设置断点位置
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("Api.Debug", "DownloadService onStart");
		if (intent == null) {
			Message m = handler.obtainMessage();
			m.what = 0;
			handler.sendMessage(m);
		} else {
			String text = context.getString(R.string.startDownload);
			long when = System.currentTimeMillis();
			notification = new Notification(R.drawable.icon, text, when);
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);// 不同视图布局
			views.setTextViewText(R.id.fileName, context.getString(R.string.app_name) + context.getString(R.string.download));
			notification.contentView = views;
			Intent i = new Intent(this, MainActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notificationManager.notify(0, notification);
			new DownloadApkThread(this).start();
		}
	}

	// Accessors used by the download handler and download thread
	public static Notification getNotification(DownloadApkService service) {
		return service.notification;
	}

	/**
	 * Returns its argument so a caller can assign and use the preferences in one expression.
	 */
	public static SharedPreferences setPrefs(DownloadApkService service, SharedPreferences prefs) {
		service.prefs = prefs;
		return prefs;
	}

	public static Context getContext(DownloadApkService service) {
		return service.context;
	}

	public static NotificationManager getNotificationManager(DownloadApkService service) {
		return service.notificationManager;
	}

	public static SharedPreferences getPrefs(DownloadApkService service) {
		return service.prefs;
	}

	public static long getTotalSize(DownloadApkService service) {
		return service.totalSize;
	}

	/**
	 * The percentage uses long math before the int cast: 2,500,000 of 10,000,000 bytes gives 25.
	 * The handler gets what=1 only when totalSize is positive, but the broadcast is sent either
	 * way.
	 */
	private void sendProgress(String index, long curSize, String message) {
		Log.d("Api.Debug", "updateProgress down apk");
		Intent intent = new Intent("shenmo.update.data.downloadapk");
		UpdateInfo update = new UpdateInfo();
		update.setIndex(index);
		update.setFileName(softwareInfo.getFileName());
		if (totalSize > 0) {
			int percentage = (int) ((100 * curSize) / totalSize);
			update.setProgress(percentage);

			Message m = handler.obtainMessage();
			m.what = 1;
			m.arg1 = percentage;
			handler.sendMessage(m);
		}
		update.setMessage(message);
		intent.putExtra("software", update);
		sendBroadcast(intent);
	}
}
