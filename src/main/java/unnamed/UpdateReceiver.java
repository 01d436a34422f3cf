/*
 * Turns update-progress broadcasts into changes on MainActivity's update screen: the status text,
 * the check progress bar and the download progress bar. Each broadcast carries an UpdateInfo extra
 * named "software". The intent action picks the phase (check result, APK download, low-res
 * resource download, patch download or patch decompression), and the info's message picks the
 * outcome within that phase. Depending on the outcome, the receiver sends a Message with arg1 = 2
 * to activity.updateHandler, finishes the activity, or, on a failed check, shows a dialog whose
 * buttons lead to CheckUpdateClickListener or FinishClickListener.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

public final class UpdateReceiver extends BroadcastReceiver {
    /**
     * The activity whose views are changed; both click listeners reach it through this field.
     */
    final MainActivity activity;

    public UpdateReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Actions not listed here are ignored, and so is any message within a phase that matches none
     * of its branches.
     */
    public final void onReceive(Context context, Intent intent) {
        String s;
        if (intent.getAction().equals("shenmo.update.data.check")) {
            Log.d("Api.Debug", "\u68c0\u67e5\u66f4\u65b0\u3002\u3002\u3002");
            s = ((UpdateInfo) intent.getSerializableExtra("software")).getMessage();
            // Check results are matched by comparing the message text with the activity's string
            // resources or with fixed literals, so the sender must produce exactly the same text.
            if (s.equals(activity.getString(R.string.checkUpdateVersion_fail))) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.checkUpdate_fail));
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
                android.app.AlertDialog.Builder builder = (new android.app.AlertDialog.Builder(context)).setTitle(R.string.checkingUpdate).setMessage(R.string.checkUpdate_title);
                // With cancel disabled, back and outside touches can't dismiss the dialog: the
                // user must either retry the check or finish the activity.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.YES, new CheckUpdateClickListener(this)).setNeutralButton(R.string.NO, new FinishClickListener(this)).show();
            } else if (s.equals(activity.getString(R.string.alreadyNew))) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.alreadyNew));
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);

                // The same arg1 = 2 message is sent from several branches below; its handling
                // lives in updateHandler.
                android.os.Message message = new android.os.Message();
                message.arg1 = 2;
                activity.updateHandler.sendMessage(message);

                // The update log gets the version name followed by a stage code: 0 here, 1 when a
                // download starts, 2 when a patch has downloaded, and 3 when a file decompresses.
                MainActivity.sendLog(MainActivity.logTypeUpdate, DeviceInfo.getVersionName(activity) + " = 0");
            } else if (s.equals(activity.getString(R.string.start_downUpdate))) {
                MainActivity.getUpdateInfoView(activity).setText(s);
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
                MainActivity.getDownloadBar(activity).setVisibility(View.VISIBLE);
                MainActivity.sendLog(MainActivity.logTypeUpdate, DeviceInfo.getVersionName(activity) + " = 1");
            } else if (s.equals(activity.getString(R.string.start_downAPK))) {
                MainActivity.getUpdateInfoView(activity).setText(s);
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
                MainActivity.getDownloadBar(activity).setVisibility(View.VISIBLE);
            } else if (s.equals("下载极速版资源")) {
                MainActivity.getUpdateInfoView(activity).setText(s);
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
                MainActivity.getDownloadBar(activity).setVisibility(View.VISIBLE);
            } else if (s.equals(activity.getString(R.string.cancel_downAPK))) {
                // Cancelling the APK download hides only the check bar and hands control to
                // updateHandler, leaving the status text as it was.
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
                android.os.Message message = new android.os.Message();
                message.arg1 = 2;
                activity.updateHandler.sendMessage(message);
            } else if (s.equals("退出游戏")) {
                activity.finish();
            } else if (s.equals("取消补丁更新")) {
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
                android.os.Message message = new android.os.Message();
                message.arg1 = 2;
                activity.updateHandler.sendMessage(message);
            } else if (s.equals(activity.getString(R.string.cancel_installAPK))) {
                activity.finish();
            }
        } else if (intent.getAction().equals("shenmo.update.data.downloadapk")) {
            Log.d("Api.Debug", "down apk");
            UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("software");
            if (updateInfo.getMessage().equals("success")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.downAPK_finish));
                MainActivity.getDownloadBar(activity).setProgress(100);
                MainActivity.getDownloadBar(activity).setVisibility(View.VISIBLE);
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
            } else if (updateInfo.getMessage().equals("fail")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.downAPK_error));
                activity.finish();
            } else {
                Log.d("Api.Debug", "simpleInfo.getProgressSize() " + updateInfo.getProgress());
                MainActivity.getDownloadBar(activity).setProgress(updateInfo.getProgress());
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.downing_newVersion) + updateInfo.getIndex() + ":" + updateInfo.getFileName() + ".." + activity.getString(R.string.finished) + updateInfo.getProgress() + "%");
            }
        } else if (intent.getAction().equals("shenmo.update.data.downloadLowRes")) {
            Log.d("Api.Debug", "down lowRes");
            UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("software");
            if (updateInfo.getMessage().equals("success")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.downAPK_finish));
                MainActivity.getDownloadBar(activity).setProgress(100);
                MainActivity.getDownloadBar(activity).setVisibility(View.VISIBLE);
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
            } else if (updateInfo.getMessage().equals("fail")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.downAPK_error));
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
                MainActivity.getDownloadBar(activity).setVisibility(View.GONE);
            } else {
                Log.d("Api.Debug", "simpleInfo.getProgressSize() " + updateInfo.getProgress());
                MainActivity.getDownloadBar(activity).setProgress(updateInfo.getProgress());
                MainActivity.getUpdateInfoView(activity).setText("正在下载极速版资源" + updateInfo.getIndex() + ":" + updateInfo.getFileName() + ".." + activity.getString(R.string.finished) + updateInfo.getProgress() + "%");
            }
        } else if (intent.getAction().equals("shenmo.update.data.download")) {
            UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("software");
            if (updateInfo.getMessage().equals("success")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.down_patch_finish));
                MainActivity.getDownloadBar(activity).setProgress(100);
                MainActivity.getDownloadBar(activity).setVisibility(View.VISIBLE);
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
                MainActivity.sendLog(MainActivity.logTypeUpdate, DeviceInfo.getVersionName(activity) + " = 2");
            } else if (updateInfo.getMessage().equals("fail")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.down_patch_error));
                activity.finish();
            } else {
                MainActivity.getDownloadBar(activity).setProgress(updateInfo.getProgress());
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.downing_patch) + updateInfo.getIndex() + ":" + updateInfo.getFileName());
            }
        } else if (intent.getAction().equals("shenmo.update.data.decompress.patch")) {
            UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("software");
            if (updateInfo.getMessage().equals("success")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.decompress_finish));
                MainActivity.getUpdateCheckBar(activity).setVisibility(View.GONE);
                // UpdateChecker.status decides what success leads to. Status 1 stores
                // releaseversion "2", updates GameConfig and re-runs checkSdcard. Status 2 copies
                // tempversion into currentversion and signals updateHandler. Any other status only
                // changes the text.
                if (UpdateChecker.status == 1) {
                    PreferencesHelper.getPreferencesEditor(context).putString("releaseversion", "2").commit();
                    GameConfig.setReleaseVersion(2);
                    activity.checkSdcard();
                } else if (UpdateChecker.status == 2) {
                    // The value is trimmed, so a stored " 0 " also counts as unset and
                    // currentversion keeps its old value.
                    s = PreferenceManager.getDefaultSharedPreferences(context).getString("tempversion", "0").trim();
                    if (!s.equals("0")) {
                        PreferencesHelper.getPreferencesEditor(context).putString("currentversion", s).commit();
                    }
                    android.os.Message message = new android.os.Message();
                    message.arg1 = 2;
                    activity.updateHandler.sendMessage(message);
                }
            } else if (updateInfo.getMessage().equals("fail")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.decompress_fail));
                activity.finish();
            } else if (updateInfo.getMessage().equals("start")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.decompressing) + updateInfo.getIndex() + ":" + updateInfo.getFileName());
                MainActivity.getDownloadBar(activity).setProgress(0);
            } else if (updateInfo.getMessage().equals("true")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.decompress_file) + updateInfo.getIndex() + ":" + updateInfo.getFileName() + activity.getString(R.string.success));
                MainActivity.sendLog(MainActivity.logTypeUpdate, DeviceInfo.getVersionName(activity) + " = 3");
            } else if (updateInfo.getMessage().equals("false")) {
                MainActivity.getUpdateInfoView(activity).setText(activity.getString(R.string.decompress_file) + updateInfo.getIndex() + ":" + updateInfo.getFileName() + activity.getString(R.string.fail));
            } else if (updateInfo.getMessage().equals("filemember")) {
                MainActivity.getDownloadBar(activity).setProgress(updateInfo.getProgress());
            }
        }
    }
}
