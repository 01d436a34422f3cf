/*
 * Downloads a list of update files in the background, resuming each from the byte count saved in
 * shared preferences under the file's name. doInBackground walks the list in order; for each file
 * it tries up to four times, rotating through its mirror URLs. Each try asks the server for the
 * size, checks the file against the saved count, then streams the rest with an HTTP Range request.
 * Progress is sent as broadcasts through updateProgress. onPostExecute starts decompression when
 * every file finished, or otherwise asks the user whether to retry with a fresh task.
 */
package com.prirotor.shenmo.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.log.LogService;
import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.util.LogUtil;
import com.prirotor.shenmo.util.NetworkUtil;
import com.prirotor.shenmo.util.PreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class DownloadDataTask extends AsyncTask<ArrayList<SoftwareInfo>, Integer, Integer> {
    /**
     * Static handle set by the constructor, so it always refers to the most recently built task.
     */
    public static DownloadDataTask instance = null;
    public static int g_type = 1;
    final String TAG = "DownloadTaskUtil";
    private ArrayList<SoftwareInfo> infoList;
    private Context context;
    private SharedPreferences defaultSharedPre;
    private SoftwareInfo softwareInfo;//当前执行的下载下载任务
    /**
     * Size of the file now being downloaded, as reported by the server; updateProgress divides by
     * it, so it sends no percentage while this is still 0.
     */
    private long updateTotalSize;
    private ProgressDialog progressDialog;

    /**
     * Starts softwareInfo as an empty object so updateProgress and onPostExecute have a non-null
     * entry before the first file is picked.
     */
    public DownloadDataTask(Context baseContext, Context cont) {
        instance = this;
        context = baseContext;
        defaultSharedPre = PreferenceUtil.getDefaultSharedPreferences(baseContext);
        softwareInfo = new SoftwareInfo();
    }

    /**
     * Runs on the worker thread, so the toast is posted to MainActivity's UI thread; a false
     * result makes doInBackground give up with -1 before touching any file.
     */
    public static Boolean isSDCardUsed() {
        //SD卡不可用
        if (!MemoryStatusUtil.externalMemoryAvailable()) {
            MainActivity.context.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.context, "SD卡不可读写，请检查再重试", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;


    }

    @Override
    protected Integer doInBackground(ArrayList<SoftwareInfo>... args) {
        int i,j;
        int result = -1;
        InputStream httpconnection;
        boolean isCancelled = false;
        try {
            infoList = args[0];
            result = 0;
            //SD卡用不可，没法进行升级
            if (!isSDCardUsed()) {
                return -1;
            }
            int size = infoList.size();
            for (i = 0; i < size; i++) {
                softwareInfo = infoList.get(i);
                // Attempt state: 0 means the file is complete, 1 means the stream ended short, 3
                // means an error or an attempt that has not succeeded yet; the retry loop stops as
                // soon as it is 0.
                int doDown = 3;
                //最多尝试4次，依次轮换下载地址，直到下载完成
                for (j = 0; j < 4 && doDown != 0; j++) {
                    try {
                        long readSize = 0;
                        // An empty URL list makes this modulo throw ArithmeticException, which the
                        // catch below turns into -1 for the whole task.
                        int index = j % softwareInfo.downloadUrlList.size();
                        String downloadUrl =softwareInfo.getDownloadUrl(index);

                        //取得下载文件的长度
                        long fileTatolSize = DownloadApkService.getUrlFileSize(MainActivity.context, downloadUrl);
                        // A size of 0 or less uses up this attempt and moves to the next mirror
                        // without touching the file.
                        if (fileTatolSize > 0)//下载url,下载长度
                        {
                            softwareInfo.setSize(fileTatolSize);
                        } else {
                            continue;
                        }
                        updateTotalSize = softwareInfo.getSize();
                        if (progressDialog != null) {
                            progressDialog.setMax((int) updateTotalSize);
                        }
                        File updateDir = new File(Api.getUpdateDir(context));//获取更新下载目录
                        String softwareName = softwareInfo.getName();//下载文件名称
                        File updateFile = new File(updateDir.getPath(), softwareName);
                        // A name that resolves outside the update directory throws here; the catch
                        // below ends the whole task with -1 rather than trying another mirror.
                        if (!isInsideDir(updateDir, updateFile)) {
                            throw new IOException("invalid file name: " + softwareName);
                        }
                        long currentSize = defaultSharedPre.getLong(softwareName, 0);     //已下载大小，以文件名为键保存在共享配置中
                        LogUtil.LogDebug("currentSize   =" + currentSize);
                        LogUtil.LogDebug("softwareName  =" + softwareName + " updateTotalSize  =" + updateTotalSize);
                        // The stored count and the file length must both equal the server size to
                        // count the file as already done, for example after an earlier run that
                        // finished it.
                        if (updateTotalSize == currentSize && updateFile.length() == updateTotalSize) { //下载完成，进行下一次的迭代
                            readSize = currentSize;
                            updateProgress((i + 1) + "/" + size, readSize, softwareName, "finish");
                            LogUtil.LogDebug("finish curURL---------------- ");
                            doDown = 0;
                            result++;
                        } else//未下载完成，继续下载
                        {
                            // If the file on disk and the saved count disagree, or the count
                            // exceeds the new server size, resuming could corrupt the file, so it
                            // restarts from byte 0.
                            if (updateFile.length() != currentSize || currentSize > updateTotalSize) //大小不匹配时删除文件，从头下载
                            {
                                LogUtil.LogDebug("不同  updateFile.length()=" + updateFile.length());
                                currentSize = 0;
                                updateFile.delete();
                            }
                            if (!updateDir.exists()) { //路径不存在，进行文件夹的新建操作
                                updateDir.mkdirs();
                            }
                            if (!updateFile.exists()) {
                                try {
                                    updateFile.createNewFile();
                                } catch (IOException e) {
                                    throw e;
                                }
                            }

                            byte[] bt = new byte[4096];
                            RandomAccessFile raf = null;
                            httpconnection = null;
                            HttpURLConnection httpurlConnection = null;

                            try {
                                httpconnection = openInputStream(null, null, currentSize, updateTotalSize, 0, downloadUrl);
                                if (progressDialog != null) {
                                    progressDialog.setMax((int) updateTotalSize);
                                }
                                // A refused or failed request leaves doDown at 3 and skips to the
                                // next attempt, so the saved count is not rewritten here.
                                if (httpconnection == null) {
                                    updateProgress((i + 1) + "/" + size, currentSize, softwareName, false + "");
                                    LogUtil.LogDebug("!httpconnection==null------nextconnet--");
                                    continue;
                                }
                                // The "rwd" mode writes file content to storage on each write, and
                                // seeking to the saved count appends the ranged bytes at the right
                                // offset.
                                raf = new RandomAccessFile(updateFile, "rwd");
                                raf.seek(currentSize);//从已下载位置续传
                                LogUtil.LogDebug("currentSize Start: " + currentSize + " updateTotalSize:" + updateTotalSize);
                                updateProgress((i + 1) + "/" + size, currentSize, softwareName, "start");
                                int bytebuffer;
                                long time = System.currentTimeMillis();
                                while ((bytebuffer = httpconnection.read(bt)) > 0) {
                                    raf.write(bt, 0, bytebuffer);
                                    currentSize += bytebuffer;
                                    // Throttles progress broadcasts to at most one every 500 ms
                                    // however fast 4 KB chunks arrive.
                                    if (System.currentTimeMillis() - time >= 500) {
                                        time = System.currentTimeMillis();
                                        updateProgress((i + 1) + "/" + size, currentSize, softwareName, "doing");
                                    }
                                    // Cancellation is checked after each chunk, so at most one
                                    // more 4 KB block is written after cancel is requested.
                                    if (isCancelled()) {
                                        isCancelled = true;
                                        break;
                                    }
                                }
                                // Completion is judged only by byte count: reaching exactly
                                // updateTotalSize ends the retries for this file.
                                if (currentSize == updateTotalSize) {
                                    doDown = 0;
                                } else {
                                    doDown = 1;
                                    defaultSharedPre.edit().putLong(softwareName, currentSize).commit();
                                }
                                if (isCancelled) {
                                    // Saving the reached position before returning lets a later
                                    // task resume from here instead of from zero.
                                    defaultSharedPre.edit().putLong(softwareName, currentSize).commit();
                                    updateProgress((i + 1) + "/" + size, currentSize, softwareName, "cancel");
                                    LogUtil.LogDebug("isCancelled currentSize " + currentSize);
                                    return -1;
                                }
                            } catch (FileNotFoundException fnfe) {
                                fnfe.printStackTrace();
                                doDown = 3; //出错则换下一个地址重新下载文件
                                LogUtil.LogDebug("FileNotFoundException=" + fnfe.toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                                doDown = 3;
                                LogUtil.LogDebug("IOException=" + e.toString());
                            } finally {
                                try {
                                    if (httpconnection != null) {
                                        httpconnection.close();
                                    }
                                    if (raf != null) raf.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (httpurlConnection != null) {
                                    httpurlConnection.disconnect();
                                }
                            }
                            //出错时保存已下载大小并上报日志
                            if (doDown == 3) {
                                LogUtil.LogDebug("downloadUrl=" + downloadUrl + " savesize=" + currentSize);
                                defaultSharedPre.edit().putLong(softwareName, currentSize).commit();
                                try {
                                    httpconnection.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (raf != null) raf.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (httpurlConnection != null) {
                                    httpurlConnection.disconnect();
                                }
                                new LogService().postLog(false);
                            }
                            updateProgress((i + 1) + "/" + size, currentSize, softwareName, "start");
                            if (doDown != 0) {
                                continue;
                            }
                            // Each fully downloaded file adds one to result and records its final
                            // size, which lets a later run skip it through the completed-file
                            // check.
                            result++;
                            defaultSharedPre.edit().putLong(softwareName, currentSize).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return -1;
                    }
                }
            }
            // Every file must have been counted once: with three files and one failure, result is
            // 2 and the task returns -1.
            if (result == infoList.size()) {
                return 1;//1代表下载完成
            } else {
                return -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Appending the separator keeps a sibling path from matching by prefix: with base
     * "/x/update/", a file resolving to "/x/update2/a" is rejected.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result == 1)//下载完成，开始解压
        {
            updateProgress("", updateTotalSize, "", "success");
            new DecompressingFile(infoList, context).start();
        } else if (result == -1)//下载失败，提示用户是否重试
        {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.update_title)
                    .setMessage(R.string.update_msg)
                    .setPositiveButton(R.string.YES,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // A new task is needed because an AsyncTask can run only once;
                                    // it reuses the same list and resumes from the saved sizes.
                                    DownloadDataTask updateTask = new DownloadDataTask(context, context);
                                    updateTask.execute(infoList);
                                }
                            })
                    .setNeutralButton(R.string.NO,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    updateProgress("", 100, "", "fail");
                                }
                            }).show();
        }
        LogUtil.LogVerbose("END Task " + softwareInfo.getName());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    // 按Range请求从startPosition处续传，响应码不在200~302之间或出错时返回null
    public InputStream openInputStream(HttpURLConnection httpurlconnection, InputStream inputStream, long startPosition
            , long endPosition, int tryCount, String path) {
        InputStream inputStream2 = null;

        try {
            HttpURLConnection httpurlConnection1 = NetworkUtil.getHttpURLConnection(context, path, false, null);
            // The Range end is inclusive, so for a start of 1000 and a total of 5000 the header is
            // "bytes=1000-4999".
            httpurlConnection1.setRequestProperty("Range", "bytes=" + startPosition + "-"
                    + (endPosition - 1));
            LogUtil.LogInfo(TAG + " httpConnection:" + startPosition);
            LogUtil.LogInfo(TAG + " httpConnection response:" + httpurlConnection1.getResponseMessage());
            LogUtil.LogDebug("updateTotalSize " + endPosition);
            inputStream2 = httpurlConnection1.getInputStream();

            // Any exception, including one from getInputStream or the response lookup, also leaves
            // the result null.
            int code = httpurlConnection1.getResponseCode();
            if (code < 200 || code > 302)
            {
                inputStream2 = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inputStream2;
    }

    /**
     * Packs the state into a new serializable SoftwareInfo and broadcasts it as the "software"
     * extra; the file name comes from the current softwareInfo and not from the name argument.
     */
    public void updateProgress(String index, long currentSize, String name, String what) {
        Intent intent = new Intent("shenmo.update.data.download");
        SoftwareInfo info = new SoftwareInfo();
        info.setIndex(index);
        info.setName(softwareInfo.getName());
        if (updateTotalSize > 0) {
            // Percent of the current file: 2048 of 8192 bytes gives 25; when updateTotalSize is 0
            // the progress field keeps its default.
            info.setProgressSize((int) (currentSize * 100 / updateTotalSize));
        }
        info.setInfo(what);
        intent.putExtra("software", info);
        context.sendBroadcast(intent);
    }
}
