/*
 * Downloads one APK described by a SoftwareInfo into the update directory, resuming from a byte
 * offset saved in the default SharedPreferences under the download URL. When a dialog context is
 * given, onPreExecute shows a cancellable progress dialog. doInBackground then streams bytes
 * through openInputStream using an HTTP Range header, and onPostExecute turns the integer result
 * into a toast or an install prompt. Result codes are 0 complete, 1 stream ended short, 2 no
 * stream, 3 I/O error and -1 cancelled. The offset is saved on cancel, on a short read and on
 * error, and is set to the full size on success.
 */
package com.prirotor.shenmo.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.util.APKUtil;
import com.prirotor.shenmo.util.LogUtil;
import com.prirotor.shenmo.util.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class DownloadApkTask extends AsyncTask<SoftwareInfo, Integer, Integer> {
	final String TAG = "DownloadTaskUtil";
	private Context context;
	private Context dialogcontex;
	private SoftwareInfo softwareInfo;

	private ProgressDialog progressDialog;
	private long updateTotalSize;

	private SharedPreferences defaultSharedPre;

	public DownloadApkTask(Context context, Context dialogcontex) {
		this.context = context;
		this.dialogcontex = dialogcontex;
		defaultSharedPre = PreferenceManager.getDefaultSharedPreferences(context);
		softwareInfo = new SoftwareInfo();
	}

	//创建并显示进度条
	public void createProgressDialog() {
		progressDialog = new ProgressDialog(dialogcontex);
		progressDialog.setTitle(context.getResources().getString(R.string.downloading));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
		lp.alpha = 1f;
		progressDialog.getWindow().setAttributes(lp);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling calls cancel(true) on the task, and the read loop's isCancelled check then
		// saves the exact offset reached.
		progressDialog.setButton2(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DownloadApkTask.this.cancel(true);
			}
		});
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(SoftwareInfo... params) {
		// result starts at 0, so when the file is already complete the download is skipped and
		// onPostExecute still offers installation.
		int result = 0;
		InputStream inpStream = null;
		HttpURLConnection httpConnection = null;
		RandomAccessFile rs = null;
		File updateFile = null;
		byte[] b = new byte[4096];

		softwareInfo = params[0];
		// The saved offset is keyed by URL and defaults to 0. For example, 1000000 stored from an
		// earlier attempt makes this run request bytes from 1000000 onward.
		long currentSize = defaultSharedPre.getLong(softwareInfo.getDownloadUrl(), 0);
		updateTotalSize = softwareInfo.getSize();
		if (progressDialog != null) {
			progressDialog.setMax((int) updateTotalSize);
		}
		LogUtil.LogDebug("sp-down currentSize " + currentSize);
		File updateDir = new File(Api.getUpdateDir(context));
		String fileName = softwareInfo.getName();
		updateFile = new File(updateDir.getPath(), fileName + ".apk");

		/**检查本地文件是否已下载可替换，不需要再下载*/
		if (updateTotalSize == currentSize && updateFile.length() == updateTotalSize) {

		} else {
			// Starts over from zero when the file length differs from the saved offset or the
			// offset exceeds the expected size. For example, saved 5000 with a 4096-byte file
			// deletes the file and downloads everything.
			if (updateFile.length() != currentSize || !(currentSize <= updateTotalSize)) {
				currentSize = 0;
				updateFile.delete();
			}
			LogUtil.LogDebug("updateFile " + updateFile.toString());
			LogUtil.LogDebug("updateFile size " + updateFile.length());
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			if (!updateFile.exists()) {
				try {
					updateFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			int cur = 0;
			try {
				long lastTime;
				LogUtil.LogDebug(softwareInfo.getDownloadUrl());

				// Java passes these arguments by value, so httpConnection and result here are left
				// unchanged by the call. The returned stream is the only output, and null means
				// the request failed or returned a status outside 200 to 302.
				inpStream = openInputStream(httpConnection, inpStream, currentSize, updateTotalSize, result, softwareInfo.getDownloadUrl());
				if (inpStream == null) {
					return 2;
				}

				// Mode "rwd" writes file content synchronously to storage, and seeking to
				// currentSize appends after the bytes already kept.
				rs = new RandomAccessFile(updateFile, "rwd");
				rs.seek(currentSize);
				lastTime = System.currentTimeMillis();
				while ((cur = inpStream.read(b)) > 0) {
					rs.write(b, 0, cur);
					currentSize += cur;
					long currentTime = System.currentTimeMillis();
					// Progress is published at most once per second during the loop, plus once
					// after it finishes.
					if (currentTime - lastTime >= 1000) {
						publishProgress((int) currentSize, 0);
						lastTime = currentTime;
					}
					// Checked after each write of up to 4096 bytes, so the saved offset equals the
					// bytes actually on disk.
					if (isCancelled()) {
						defaultSharedPre.edit().putLong(softwareInfo.getDownloadUrl(), currentSize).commit();
						publishProgress((int) currentSize, 1);
						return -1;
					}
				}
				if (currentSize == updateTotalSize) {
					result = 0;
				} else {
					// A stream that ends before the expected size saves the offset for a later
					// resume.
					result = 1;
					defaultSharedPre.edit().putLong(softwareInfo.getDownloadUrl(), currentSize).commit();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = 3;
			} catch (IOException e) {
				e.printStackTrace();
				result = 3;
			} finally {
				b = null;
				if (inpStream != null) {
					try {
						inpStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (rs != null) {
					try {
						rs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpConnection != null) {
					httpConnection.disconnect();
					httpConnection = null;
				}
			}
			if (result == 2 || result == 3) {
				// 回退最后一次读取的字节数后保存断点
				long temp = currentSize - cur;
				defaultSharedPre.edit().putLong(softwareInfo.getDownloadUrl(), temp).commit();
			}
			// The second value is ignored, because onProgressUpdate uses only values[0].
			publishProgress((int) currentSize, 1);
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		// Tells listeners on the check action that the APK download was cancelled, carrying the
		// message in the info field.
		cancel(true);
		Intent intent = new Intent("shenmo.update.data.check");
		SoftwareInfo mySoftwareInfo = new SoftwareInfo();
		mySoftwareInfo.setInfo(context.getString(R.string.cancel_downAPK));
		intent.putExtra("software", mySoftwareInfo);
		context.sendBroadcast(intent);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Integer res) {
		super.onPostExecute(res);
		// progressDialog exists exactly when dialogcontex is non-null, because onPreExecute
		// creates it under the same test.
		if (dialogcontex != null) {
			progressDialog.dismiss();
		}
		if (res == 0) {
			// 下载完成
			defaultSharedPre.edit().putLong(softwareInfo.getDownloadUrl(), updateTotalSize).commit();
			Toast.makeText(context, softwareInfo.getName() + context.getString(R.string.down_finish), Toast.LENGTH_SHORT).show();
			try {
				new AlertDialog.Builder(context).setTitle(R.string.down_title).setMessage(R.string.down_msg)
						.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The install path rebuilds the download location from the update
								// directory, the name and ".apk".
								Intent intent = APKUtil.startInstall(Api.getUpdateDir(context) + softwareInfo.getName() + ".apk");
								context.startActivity(intent);
							}
						}).setNeutralButton(R.string.NO, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent("shenmo.update.data.check");
								SoftwareInfo mySoftwareInfo = new SoftwareInfo();
								mySoftwareInfo.setInfo(context.getString(R.string.cancel_installAPK));
								intent.putExtra("software", mySoftwareInfo);
								context.sendBroadcast(intent);
							}
						}).show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (res == 2) {
			Toast.makeText(context, R.string.connect_error, Toast.LENGTH_SHORT).show();
		} else if (res == 3) {
			Toast.makeText(context, R.string.data_read_error, Toast.LENGTH_SHORT).show();
		} else if (res == 1) {
			Toast.makeText(context, R.string.data_read_error, Toast.LENGTH_SHORT).show();
		}
		LogUtil.LogVerbose("END Task" + softwareInfo.getName());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialogcontex != null) {
			createProgressDialog();
		}
	}

	// 将当前进度数据推送进progressDialog进度条上
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (dialogcontex != null) {
			progressDialog.setProgress(values[0]);
		}
	}

	public InputStream openInputStream(HttpURLConnection httpConnection, InputStream inpStream, long currentSize, long updateTotalSize, int result,
			String url) {

		try {
			httpConnection = NetworkUtil.getHttpURLConnection(context, url, false, null);

			// The range is inclusive, so an offset of 1000 on a 5000-byte file sends
			// "bytes=1000-4999".
			httpConnection.setRequestProperty("Range", "bytes=" + currentSize + "-" + (updateTotalSize - 1));

			LogUtil.LogInfo(TAG + " httpConnection:" + currentSize);
			LogUtil.LogDebug("updateTotalSize " + updateTotalSize);
			inpStream = httpConnection.getInputStream();
			
			// Statuses from 200 through 302 are accepted, which includes 206 for a partial
			// response.
			result = httpConnection.getResponseCode();
			if (result >= 200 && result <= 302) {
				return inpStream;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any failure the connection is disconnected here and null is returned, which the
		// caller turns into result 2.
		if (httpConnection != null)
			httpConnection.disconnect();
		return null;
	}

}
