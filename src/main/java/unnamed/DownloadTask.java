/*
 * Downloads a list of update files in the background with resumable HTTP range requests, then
 * hands the list to UpdateThread. Each item is tried up to four times across its mirror URLs.
 * Bytes already written are kept in default shared preferences keyed by file name, so a partial
 * file resumes at that offset. Progress goes out through sendProgress, which reads the currentItem
 * and totalSize fields set by the loop. On failure, a dialog offers a retry that runs a fresh task
 * over the same list.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.log.LogService;
import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.update.DownloadApkService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public  final class DownloadTask extends AsyncTask{
	private SharedPreferences prefs;
	Context context;
	private UpdateInfo currentItem;
	/**
	 * The list passed to execute, kept so that a retry or UpdateThread can reuse it.
	 */
	ArrayList tasks;
	private ProgressDialog progressDialog;
	final String TAG = "DownloadTaskUtil";
	/**
	 * Size of the current item as reported by the server, used as the base for the percentage.
	 */
	private long totalSize;
	public static int state = 1;
	public  DownloadTask(Context context) {
		// The static instance always points at the most recently constructed task.
		this.instance = this;
		this.context  =  context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		currentItem  = new UpdateInfo();
	}
	/**
	 * Opens the remaining byte range of url; for example, size 1000 and fileSize 5000 request
	 * bytes=1000-4999. Any exception, or a status below 200 or at 303 and above, yields null.
	 */
	private InputStream openStream(long size,long fileSize,String url){
		InputStream input = null;
		try {
			HttpURLConnection httpURLConnection = null;

			httpURLConnection = HttpUtils.openConnection(context, url);
			httpURLConnection.setRequestProperty("Range", "bytes=" + size + "-"
					+ (fileSize - 1));
			Log.i("Api.Debug", TAG+" httpConnection:" + size);

			Log.i("Api.Debug", TAG+" httpConnection response:" + httpURLConnection.getResponseMessage());
			Log.d("Api.Debug", "updateTotalSize "+fileSize);
			input = httpURLConnection.getInputStream();
			int response = httpURLConnection.getResponseCode();
			if(response<200||response>=303){
				return null;
			}
			return input;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Canonical paths resolve ../ and links, and the trailing separator keeps a sibling such as
	 * /data/update2 from matching the base /data/update.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	 /**
	  * Returns 1 only if every item completed, and -1 otherwise; cancellation, missing storage and
	  * any thrown exception also give -1.
	  */
	 private Integer downloadAll(ArrayList... params) {
		int allSuccess = 0;
		boolean result = true;
		try {

			tasks = (ArrayList) params[0];

			if (!StorageCheck.isExternalStorageMounted()) {
				result = false;
				MainActivity.instance.runOnUiThread(new SdCardErrorToast());
			}
			if (!result) {
				return -1;
			}
			int len = tasks.size();

			for (int i = 0; i < len; i++) {

				currentItem = (UpdateInfo) tasks.get(i);
				// Makes up to four attempts per item, cycling mirrors by count % parts.size(), so
				// with two parts the URLs go 0,1,0,1. An empty parts list throws and ends the
				// whole run with -1.
				mirrors: for (int count = 0; count < 4; count++) {
					byte[] bytes = new byte[4096];
					String downloadUrl = currentItem.getPart(count
							% currentItem.parts.size());
					long tmpSize = DownloadApkService.getContentLength(
							MainActivity.instance, downloadUrl);
					// An unknown or zero length skips to the next attempt without touching the
					// file.
					if (tmpSize <= 0) {
						continue;
					}

					currentItem.setSize(tmpSize);
					totalSize = currentItem.getSize();
					if (progressDialog != null) {
						progressDialog.setMax((int) totalSize);
					}
					File checkDir = new File(
							UpdatePaths.getUpdateDir(context));
					String softwareName = currentItem.getFileName();
					File updateFile = new File(checkDir.getPath(),
							softwareName);
					// Rejects file names that resolve outside the update directory, such as ones
					// containing ../; the IOException ends the run.
					if (!isInsideDir(checkDir, updateFile)) {
						throw new IOException("invalid update file name: "
								+ softwareName);
					}

					long currentSize = prefs.getLong(softwareName, 0);
					Log.d("Api.Debug", "currentSize   ="
							+ currentSize);
					Log.d("Api.Debug", "softwareName  ="
							+ softwareName + " updateTotalSize  ="
							+ totalSize);
					// When the stored offset and the file length both equal the total, the file is
					// already complete and no request is made.
					if (totalSize == currentSize
							&& updateFile.length() == totalSize) {
						allSuccess++;
						sendProgress(i + 1 + "/" + len, currentSize,
								"finish");
						Log.d("Api.Debug", "finish curURL---------------- ");
						break;
					}

					// When the saved offset disagrees with the file on disk or exceeds the total,
					// the partial file is discarded and the download restarts from zero.
					if ((updateFile.length() != currentSize)
							|| currentSize > totalSize) {
						Log.d("Api.Debug",
								"不同  updateFile.length()="
										+ updateFile.length());
						currentSize = 0;
						updateFile.delete();

					}
					if (!checkDir.exists()) {
						checkDir.mkdirs();
					}
					if (!updateFile.exists()) {
						try {
							updateFile.createNewFile();
						} catch (final IOException e) {
							throw e;
						}
					}

					int DOWNFILE_STATE = 0;
					RandomAccessFile output = null;
					InputStream input = null;
					try
					{
						input = openStream(currentSize, totalSize,downloadUrl);
						if (progressDialog != null) {
							progressDialog.setMax((int) totalSize);
						}
						if (input == null) {
							sendProgress(i + 1 + "/" + len, currentSize,"false");
							Log.d("Api.Debug", "!httpconnection==null------nextconnet--");
							continue mirrors;
						}
						// In rwd mode each write's content is flushed to storage before it
						// returns.
						output = new RandomAccessFile(updateFile, "rwd");
						output.seek(currentSize);
						Log.d("Api.Debug",
								"currentSize Start: " + currentSize
										+ " updateTotalSize:" + totalSize);
						sendProgress(i + 1 + "/" + len, currentSize, "start");

						int length;
						long last = System.currentTimeMillis();
						while ((length = input.read(bytes)) > 0) {
							output.write(bytes, 0, length);
							currentSize += length;
							long now = System.currentTimeMillis();
							// Progress broadcasts are throttled to at most one every 500 ms.
							if (now - last >= 500) {
								sendProgress(i + 1 + "/" + len, currentSize,
										"doing");
								last = now;
							}
							// On cancel the offset is saved so that a later task resumes here.
							if (this.isCancelled()) {
								prefs.edit().putLong(softwareName,currentSize).commit();
								sendProgress(i + 1 + "/" + len, currentSize,"cancel");
								Log.d("Api.Debug","isCancelled currentSize "+currentSize);
								return -1;
							}
						}
						// the stream ended; the file is complete only when every byte arrived
						if (totalSize == currentSize) {
							DOWNFILE_STATE = 0;
						} else {
							// On a short stream the offset is saved, and the next mirror attempt
							// resumes from it.
							DOWNFILE_STATE = 1;
							prefs.edit().putLong(softwareName,currentSize).commit();
						}

					}catch (final FileNotFoundException e) {
						e.printStackTrace();
						Log.d("Api.Debug", "FileNotFoundException="+e.toString());
						DOWNFILE_STATE = 3;
					} catch (final IOException e) {
						e.printStackTrace();
						Log.d("Api.Debug", "IOException="+e.toString());
						DOWNFILE_STATE = 3;
					}finally {
						try {
							if (input != null) {
								input.close();
							}
							if (output != null) {
								output.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Read or write failures also save the offset and post logs before the next
					// attempt.
					if (DOWNFILE_STATE == 3) {
						Log.d("Api.Debug", "downloadUrl="+downloadUrl+" savesize="+currentSize);
						prefs.edit().putLong(softwareName,currentSize).commit();

						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if (output != null)
								output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						LogService service = new LogService();
						service.postLogAsync(false);
					}
					sendProgress(i + 1 + "/" + len, currentSize, "start");
					// Only a complete file counts; any other state moves on to the next mirror,
					// and after four failed attempts the item stays unfinished.
					if (DOWNFILE_STATE != 0) {
						continue;
					}
					allSuccess++;
					prefs.edit().putLong(softwareName, currentSize).commit();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		if (allSuccess == tasks.size()) {
			return 1;
		} else {
			return -1;
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		 // params is the ArrayList array given to execute, and only its first list is used.
		 return downloadAll((ArrayList[]) params);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object  result) {
		super.onPostExecute((Integer) result);
		// Success starts UpdateThread with the same list; -1 asks whether to retry with a new task
		// or report failure.
		if(((Integer)result)==1){
			sendProgress("",100,"success");
			new UpdateThread(this.tasks, context).start();
		}else if(((Integer)result)==-1){
			new AlertDialog.Builder(context)
			.setTitle(R.string.update_title)
			.setMessage(R.string.update_msg)
			.setPositiveButton(R.string.YES,  new RetryClickListener(this))
			.setNeutralButton(R.string.NO,  new FailClickListener(this)).show();
		}
		Log.v("Api.Debug", "END Task "+currentItem.getFileName());
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
	/**
	 * Broadcasts an index such as "2/3", the current file name, a message, and percent =
	 * 100*results/totalSize when totalSize is positive; for example, 2500 of 10000 bytes gives 25.
	 */
	public final void sendProgress(String index, long results, String message) {
		Intent intent = new Intent("shenmo.update.data.download");
		UpdateInfo info = new UpdateInfo();
		info.setIndex(index);
		info.setFileName(this.currentItem.getFileName());
		if (totalSize > 0) {
			info.setProgress((int) (100 * results / this.totalSize));
		}
		info.setMessage(message);
		intent.putExtra("software", info);
		context.sendBroadcast(intent);
	}

	public static DownloadTask instance = null;
}
