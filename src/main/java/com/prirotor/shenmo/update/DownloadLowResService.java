/*
 * Runs a resumable HTTP download of an update file inside a started service, keeps an ongoing
 * notification, and reports progress both by broadcast and by messages to its handler. onStart
 * posts the notification and starts a DownloadLowResThread that is given this service.
 * startDownload reads the resume offset stored in preferences under the primary download URL,
 * probes the total length (trying a backup URL when needed), then writes a ranged response into
 * the file at that offset. The static cancelled flag links the copy loop with onDestroy, and the
 * byte count reached is written back to preferences on cancel, on I/O failure and on destroy, so
 * that a later run can resume. Outcomes reach the handler as what=2 messages whose arg1 carries a
 * status code.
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

import unnamed.DownloadLowResHandler;
import unnamed.DownloadLowResThread;
import unnamed.HttpUtils;
import unnamed.UpdateInfo;
import unnamed.UpdatePaths;

public class DownloadLowResService extends Service {
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * The field initializer stores the service itself, and the handler reads it back through
	 * getContext.
	 */
	private Context context = this;
	public static UpdateInfo info;
	private Handler handler = new DownloadLowResHandler(this);
	private SharedPreferences prefs;
	/**
	 * This flag is static, so every instance shares it, and it starts as true. startDownload
	 * clears it, and onDestroy sets it again; the copy loop checks it after each chunk on its own
	 * thread, which is why it is volatile.
	 */
	public static volatile boolean cancelled = true;
	/**
	 * Holds the number of bytes already in the file. It is saved in preferences under the primary
	 * download URL so that a later run can resume from it.
	 */
	private long currentSize = 0;
	/**
	 * Holds 0 until startDownload sets it from the probed length; while it is not positive,
	 * broadcastProgress skips the percentage.
	 */
	private long totalSize ;

	/**
	 * Both paths are canonicalised before the prefix test, so ".." segments and symlinks are
	 * resolved first. The trailing separator keeps "/x/upd" from matching "/x/updfile". Returns
	 * false if canonicalisation throws.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Accepts any status from 200 to 302 and parses the Content-Length header. It returns -1 for
	 * any other status, a null connection, or any exception, which includes a missing header
	 * because Long.parseLong(null) throws. The connection is disconnected in every case.
	 */
	private static long getContentLength(Context context, String httpUrl) {
		HttpURLConnection httpUrlConnection = null;
		try {
			httpUrlConnection = HttpUtils.openConnection(context, httpUrl);
			if (httpUrlConnection != null) {
				httpUrlConnection.connect();
				int responseCode = httpUrlConnection.getResponseCode();
				if (responseCode >= 200 && responseCode <= 302) {
					return Long.parseLong(httpUrlConnection.getHeaderField("Content-Length"));
				}
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
		return -1;
	}

	// Accessors used by the download handler
	public static Notification getNotification(DownloadLowResService service) {
		return service.notification;
	}

	/**
	 * Returns its argument so that the caller can store and use it in one expression.
	 */
	public static SharedPreferences setPrefs(DownloadLowResService service, SharedPreferences prefs) {
		service.prefs = prefs;
		return prefs;
	}

	public static Context getContext(DownloadLowResService service) {
		return service.context;
	}

	public static NotificationManager getNotificationManager(DownloadLowResService service) {
		return service.notificationManager;
	}

	public static SharedPreferences getPrefs(DownloadLowResService service) {
		return service.prefs;
	}

	public static long getTotalSize(DownloadLowResService service) {
		return service.totalSize;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("Api.Debug", "DownloadService onCreate");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Without a MainActivity instance, prefs stay null and a what=0 message goes to the
		// handler; onDestroy and startDownload depend on prefs having been set, here or through
		// setPrefs.
		if (MainActivity.instance == null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		} else {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
	}

	@Override
	public void onDestroy() {
		Log.d("Api.Debug", "DownloadLowResService onDestroy");
		// Raising the flag makes a running copy loop stop after its current chunk. The offset is
		// always saved under the primary URL key, even when the backup URL served the bytes.
		cancelled = true;
		if (prefs != null)
			prefs.edit().putLong(info.getDownloadUrl(), currentSize).commit();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("Api.Debug", "DownloadService onStart");
		// A null intent only sends what=0 and returns, so neither the notification nor the
		// download thread starts.
		if (intent == null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
			return;
		}

		String tickerText = context.getString(R.string.startDownload);
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.icon, tickerText, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.fileName, context.getString(R.string.app_name) + context.getString(R.string.download));
		notification.contentView = contentView;
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		// Uses notification id 1, while DownloadService uses 0, so both notifications can be shown
		// at the same time.
		notificationManager.notify(1, notification);
		new DownloadLowResThread(this).start();
	}

	/**
	 * Asks for the bytes from currentSize to the last byte; for example, 4096 bytes already saved
	 * of 10000 gives "bytes=4096-9999". Any exception, including one from a null connection, is
	 * caught and leads to disconnect and null.
	 */
	private InputStream openStream(long currentSize, long updateTotalSize, String downloadUrl) {
		HttpURLConnection httpConnection = null;
		try {
			httpConnection = HttpUtils.openConnection(DownloadLowResService.this, downloadUrl);
			httpConnection.setRequestProperty("Range", "bytes=" + currentSize + "-" + (updateTotalSize - 1));
			Log.i("Api.Debug", "httpConnection:" + currentSize);
			Log.d("Api.Debug", "updateTotalSize " + updateTotalSize);
			InputStream inputStream = httpConnection.getInputStream();
			int responseCode = httpConnection.getResponseCode();
			if (responseCode >= 200 && responseCode <= 302) {
				return inputStream;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (httpConnection != null)
			httpConnection.disconnect();
		return null;
	}

	public static void startDownload(DownloadLowResService service) {
		cancelled = false;
		Log.d("Api.Debug", "DownloadService startDownload");
		byte buffer[] = new byte[1024 * 4];
		// The resume offset is read from the key of the primary URL, whichever URL ends up serving
		// the data.
		service.currentSize = service.prefs.getLong(info.getDownloadUrl(), 0L);
		File fileDir = new File(UpdatePaths.getUpdateDir(service));
		String updateFileName = info.getFileName();
		File updateFile = new File(fileDir.getPath(), updateFileName);
		// A file name that resolves outside the update directory is rejected with arg1=3 before
		// any network access.
		if (!isInsideDir(fileDir, updateFile)) {
			Message updateMessage = service.handler.obtainMessage();
			updateMessage.what = 2;
			updateMessage.arg1 = 3;
			service.handler.sendMessage(updateMessage);
			return;
		}
		String downloadUrl = info.getDownloadUrl();
		long totalSize = getContentLength(service, downloadUrl);
		// A length that is not positive from the primary URL makes the method probe the backup
		// URL. If that also fails, a what=2 message with arg1=0 is sent and the method returns.
		if (totalSize <= 0) {

			downloadUrl = info.getBackupUrl();
			Log.d("Api.Debug", "use backup url " + downloadUrl);
			totalSize = getContentLength(service, downloadUrl);
			if (totalSize <= 0) {

				Message updateMessage = service.handler.obtainMessage();
				updateMessage.what = 2;
				updateMessage.arg1 = 0;
				service.handler.sendMessage(updateMessage);
				return;
			}

		}
		info.setSize(totalSize);
		service.totalSize = info.getSize();
		// The stored offset and the length on disk both equal the remote size, so the file counts
		// as complete; status 0 is reported and notification 1 is removed without downloading.
		if (service.totalSize == service.currentSize && updateFile.length() == service.totalSize) {
			Message updateMessage = service.handler.obtainMessage();
			updateMessage.what = 2;
			updateMessage.arg1 = 0;
			service.handler.sendMessage(updateMessage);
			service.notificationManager.cancel(1);
		} else {
			// A file that disagrees with the stored offset is discarded and the download restarts.
			// For example, an offset of 5000 with 4096 bytes on disk, or an offset beyond the
			// total, resets to 0.
			if ((updateFile.length() != service.currentSize) || (service.currentSize > service.totalSize)) {
				service.currentSize = 0;
				updateFile.delete();
			}

			Log.d("Api.Debug", "updateFile " + updateFile.toString());
			Log.d("Api.Debug", "updateFile size " + updateFile.length());
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			int count = 0;
			int status = 0;
			RandomAccessFile output = null;
			InputStream inputStream = null;
			try {
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				// read
				Log.d("Api.Debug", "downloadUrl = " + downloadUrl);
				inputStream = service.openStream(service.currentSize, service.totalSize, downloadUrl);
				service.totalSize = info.getSize();
				Log.d("Api.Debug", "sp-down currentSize " + service.currentSize);
				// A null stream means the ranged request failed, so arg1=2 is sent and the method
				// returns before the file is opened.
				if (inputStream == null) {
					Message updateMessage = service.handler.obtainMessage();
					updateMessage.what = 2;
					updateMessage.arg1 = 2;
					service.handler.sendMessage(updateMessage);
					return;
				}

				// Mode "rwd" writes file content to storage synchronously on every write. The seek
				// places new bytes directly after the kept part.
				output = new RandomAccessFile(updateFile, "rwd");
				output.seek(service.currentSize);
				Log.d("Api.Debug", "!isCancelled currentSize Start: " + service.currentSize + " updateTotalSize:" + service.totalSize);
				long start = System.currentTimeMillis();
				while ((count = inputStream.read(buffer)) > 0) {
					output.write(buffer, 0, count);
					service.currentSize += count;
					long end = System.currentTimeMillis();
					// Progress is broadcast at most about once per second, measured from the last
					// broadcast.
					if (end - start >= 1000) {
						service.broadcastProgress("", service.currentSize, "finish");
						start = end;
					}
					// On cancel, the offset is saved and the last progress is sent, both streams
					// are closed, arg1=-1 is sent and the loop ends.
					if (cancelled) {

						service.prefs.edit().putLong(info.getDownloadUrl(), service.currentSize).commit();
						service.broadcastProgress("", service.currentSize, "finish");

						buffer = buffer.clone();
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						Message updateMessage = service.handler.obtainMessage();
						updateMessage.what = 2;
						updateMessage.arg1 = -1;
						service.handler.sendMessage(updateMessage);
						break;
					}
				}
				// Status 0 means the byte count reached the total, -1 means cancelled, and 1 means
				// the stream ended early without cancellation.
				if (service.currentSize == service.totalSize) {
					status = 0;
				} else if (cancelled) {
					status = -1;
				} else {
					status = 1;
				}
				buffer = buffer.clone();
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				status = 3;
			} catch (IOException e) {
				e.printStackTrace();
				status = 3;
			} finally {
				// Closing again is harmless because closing an already closed java.io stream has
				// no effect.
				try {
					if (inputStream != null)
						inputStream.close();
					if (output != null)
						output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (status == 2 || status == 3) {
				// back off the last chunk read before the failure
				long limit = service.currentSize - count;
				service.prefs.edit().putLong(info.getDownloadUrl(), limit).commit();
			}

			service.broadcastProgress("", service.currentSize, "finish");
			Message updateMessage = service.handler.obtainMessage();
			updateMessage.what = 2;
			updateMessage.arg1 = status;
			service.handler.sendMessage(updateMessage);
			// After the status message, a cancelled run also sends a what=0 message to the
			// handler.
			if (cancelled) {
				Message updateCancelMessage = service.handler.obtainMessage();
				updateCancelMessage.what = 0;
				service.handler.sendMessage(updateCancelMessage);
			}
		}
	}

	/**
	 * The percentage uses long arithmetic before the cast; for example, 2500 of 10000 bytes gives
	 * 25. It is also sent to the handler as what=1 with the rate in arg1. Every caller passes an
	 * empty index and "finish" as the message.
	 */
	private void broadcastProgress(String index, long currentSize, String message) {
		Log.d("Api.Debug", "updateProgress down lowRes");
		Intent intent = new Intent("shenmo.update.data.downloadLowRes");
		UpdateInfo ui = new UpdateInfo();
		ui.setIndex(index);
		ui.setFileName(info.getFileName());
		if (totalSize > 0) {
			int rate = (int) (currentSize * 100 / totalSize);
			ui.setProgress(rate);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = rate;
			handler.sendMessage(msg);
		}
		ui.setMessage(message);
		intent.putExtra("software", ui);
		sendBroadcast(intent);
	}

}
