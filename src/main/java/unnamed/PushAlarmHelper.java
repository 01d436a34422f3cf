/*
 * Schedules periodic polling for push messages and turns replies into local notifications.
 * scheduleAlarm seeds default settings and arms a repeating broadcast alarm for
 * sm.service.alerm.action. handlePushMessage parses a JSON reply, forwards changed hours, interval
 * and batch id to AlertService as intents, and posts a notification when the current hour is
 * inside the push window. saveModifiedTimes, updateRequestInterval and savePushId read those same
 * extras back from an intent and persist them. handlePushIntent and resumePush use the static
 * pushState to track a launch from a notification and report it on background threads.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.notifiy.AlertService;
import com.prirotor.shenmo.uc.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushAlarmHelper {
    static String appName = "神魔";
    /**
     * These keys serve both as shared-preference keys and as intent extra names, so the senders
     * and readers below must agree on them.
     */
    static String pushStartTimeKey = "modifyPushStartTime";
    static String pushEndTimeKey = "modifyPushEndTime";
    static String requestTimeKey = "modifyRequestTime";
    static String requestPushIdKey = "modifyRequestPushId";
    static String pushMessageKey = "modifyPushMessage";
    static String alarmActionPrefix = "AlarmAction-";
    /**
     * Set to 1 only by handlePushIntent and moved to 2 only by resumePush; nothing in this class
     * sets it back to 0.
     */
    public static byte pushState = 0;  //0 not open   1 open  2 resume
    /**
     * Batch id taken from the notification intent that opened the app; it stays 0 until such an
     * intent arrives.
     */
    public static int nextPushId = 0;

    /**
     * Only the first resume after a notification launch reports. Moving pushState to 2 keeps later
     * resumes from starting another LogoutReporter thread, and a failure to start the thread is
     * swallowed.
     */
    public static void resumePush(Activity activity) {
        if(PushAlarmHelper.pushState == 1) { // pushEnter
            PushAlarmHelper.pushState = 2;
            try {
                 new Thread(new LogoutReporter(activity)).start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Recognises launches from the notification built in handlePushMessage, which carries
     * isPushEnter "1" and nextPushId. Any other intent, including null or one without extras,
     * leaves the state unchanged.
     */
    public static void handlePushIntent(Activity activity, Intent intent) {
        try {
            if (intent != null) {
                Bundle extras = intent.getExtras();

                if (extras != null) {
                    String pushEnter = extras.getString("isPushEnter");

                    if (pushEnter != null && "1".equals(pushEnter)) {
                        PushAlarmHelper.pushState = 1; // 第一次进入是 1 首次刷到后台为 2 re enter
                        PushAlarmHelper.nextPushId = extras.getInt("nextPushId");
                        new Thread(new SessionInfoReporter(activity)).start();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Defaults are written only for keys not yet present (60-minute interval, hours 9 to 23, push
     * id 0), so values saved earlier are kept.
     */
    public static void scheduleAlarm(Context context) {
        Log.d("Api.Debug", "onServiceBoot");

        if (!PreferenceManager.getDefaultSharedPreferences(context).contains(requestTimeKey)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(requestTimeKey, 60).commit();
        }

        if (!PreferenceManager.getDefaultSharedPreferences(context).contains(pushStartTimeKey)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(pushStartTimeKey, 9).commit();
        }

        if (!PreferenceManager.getDefaultSharedPreferences(context).contains(pushEndTimeKey)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(pushEndTimeKey, 23).commit();
        }

        if (!PreferenceManager.getDefaultSharedPreferences(context).contains(requestPushIdKey)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(requestPushIdKey, 0).commit();
        }

        PendingIntent sender = null;

        // updateRequestInterval and cancelAlarm build the PendingIntent from the same action and
        // request code 0, so they address this same alarm.
        Intent alarmIntent = new Intent("sm.service.alerm.action");
        sender = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int requestTime = PreferenceManager.getDefaultSharedPreferences(context).getInt(requestTimeKey, 60);
            // With the default 60, the first alarm fires one hour from now and then repeats every
            // 60 * 60 * 1000 = 3,600,000 ms.
            calendar.add(Calendar.MINUTE, requestTime);
            long firstTime = calendar.getTimeInMillis();

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, requestTime * 60 * 1000, sender);
        }
    }

    public static void saveModifiedTimes(Context context, Intent intent) { // push
        // -1 marks a missing extra, so only the hours actually sent are stored.
        int modifyPushStartTime = intent.getIntExtra(PushAlarmHelper.pushStartTimeKey, -1);

        if (modifyPushStartTime != -1) {
            PreferencesHelper.getPreferencesEditor(context).putInt(PushAlarmHelper.pushStartTimeKey, modifyPushStartTime).commit();
        }

        int modifyPushEndTime = intent.getIntExtra(PushAlarmHelper.pushEndTimeKey, -1);

        if (modifyPushEndTime != -1) {
            PreferencesHelper.getPreferencesEditor(context).putInt(PushAlarmHelper.pushEndTimeKey, modifyPushEndTime).commit();
        }
    }

    /**
     * All seven fields are read before anything acts, so a missing or mistyped key throws
     * JSONException and the whole message has no effect.
     */
    public static void handlePushMessage(Context context, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);

            int requestTime = jsonObject.getInt("requestTime");
            int pushStartTime = jsonObject.getInt("pushStartTime");
            int pushEndTime = jsonObject.getInt("pushEndTime");
            int nextPushId = jsonObject.getInt("nextPushId");         // 下批推送id
            String pushTitle = jsonObject.getString("pushTitle");     // 推送title
            String pushMsg = jsonObject.getString("pushMsg");         // 推送内容
            String openUrl = jsonObject.getString("openUrl");         // 跳转链接

            // Hours are forwarded only for a non-empty range in order. For example, 9 and 23 pass,
            // but 10 and 10 or 22 and 8 do not. A negative hour is replaced by the default 9 or 23
            // before it is sent.
            if (pushStartTime != pushEndTime && pushEndTime >= pushStartTime) { // 定时弹出
                int alarmStartTime = pushStartTime < 0 ? 9 : pushStartTime;
                int alarmEndTime = pushEndTime < 0 ? 23 : pushEndTime;

                Intent alertService = new Intent(context, AlertService.class);

                alertService.setAction("sm.service.action.modifytime.push");
                alertService.putExtra(PushAlarmHelper.pushStartTimeKey, alarmStartTime);
                alertService.putExtra(PushAlarmHelper.pushEndTimeKey, alarmEndTime);
                context.startService(alertService);
            }

            // A zero or negative interval leaves the current alarm period unchanged.
            if (requestTime > 0) { // 请求间隔
                Intent intentInner = new Intent(context, AlertService.class);

                intentInner.setAction("sm.service.action.modifytime.request");
                intentInner.putExtra(PushAlarmHelper.requestTimeKey, requestTime);
                context.startService(intentInner);
            }

            // The batch id is compared with the stored one (default 0), so an unchanged id is not
            // sent again.
            if (nextPushId != PreferenceManager.getDefaultSharedPreferences(context).getInt(PushAlarmHelper.requestPushIdKey, 0)) {
                Intent intentInner = new Intent(context, AlertService.class);

                intentInner.setAction("sm.service.action.modifytime.pushid");
                intentInner.putExtra(PushAlarmHelper.requestPushIdKey, nextPushId);
                context.startService(intentInner);
            }

            // The window check takes this message's hours as given and falls back to stored hours
            // only for -1. An empty title or message suppresses the notification.
            if (PushAlarmHelper.isInPushWindow(context, pushStartTime, pushEndTime) && !"".equals(pushTitle) && !"".equals(pushMsg)) {
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.shenmo_notification);
                contentView.setTextViewText(R.id.notification_title, pushTitle);
                // 指定个性化视图中的文本内容
                contentView.setTextViewText(R.id.notification_text, pushMsg);
                contentView.setImageViewResource(R.id.notification_img, R.drawable.icon);

                // 获取状态通知栏管理
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notification = new Notification();

                notification.icon = R.drawable.icon;
                notification.tickerText = pushTitle;     // 通知信息
                notification.when = System.currentTimeMillis();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.contentView = contentView;

                Intent intentClick = null;
                // An openUrl of "0" or empty opens MainActivity with the extras that
                // handlePushIntent looks for. Any other value is parsed as a URI and opened with
                // ACTION_VIEW.
                if ("0".equals(openUrl) || "".equals(openUrl)) {
                    intentClick = new Intent(context, MainActivity.class);
                    intentClick.putExtra("isPushEnter", "1");
                    intentClick.putExtra("nextPushId", nextPushId);
                } else {
                    Uri data = Uri.parse(openUrl);
                    intentClick = new Intent(Intent.ACTION_VIEW, data);
                }

                // With request code 0 and FLAG_UPDATE_CURRENT, each new MainActivity PendingIntent
                // overwrites the extras of the previous one. A notification still on screen then
                // opens with the newest batch id.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = contentIntent;

                // The batch id doubles as the notification id, so a message with the same id
                // replaces the one already shown instead of adding a second.
                notificationManager.notify(nextPushId, notification);

                // lastBootTime is written only when a notification is actually posted.
                saveLastBootTime(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both ends are inclusive whole hours: with 9 and 23, times from 9:00 to 23:59 are inside and
     * 8:59 is not. A -1 argument means the stored hour is used. A range whose start is after its
     * end, such as 22 to 2, matches no hour.
     */
    public static boolean isInPushWindow(Context context, int startHour, int endHour) { // 在推送范围内返回true
        int fromTime = PreferenceManager.getDefaultSharedPreferences(context).getInt(pushStartTimeKey, 9);
        int toTime = PreferenceManager.getDefaultSharedPreferences(context).getInt(pushEndTimeKey, 23);
        
        if (startHour != -1) fromTime = startHour;
        if (endHour != -1) toTime = endHour;

        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (currentHour >= fromTime && currentHour <= toTime) {
            return true;
        } else {
            return false;
        }
    }

    public static void refreshPushInfo(Context context) {
        new Thread(new AlarmReporter(context)).start();
    }

    /**
     * This re-arms the alarm with the same PendingIntent as scheduleAlarm, replacing the old
     * schedule. The new interval is stored only when an AlarmManager was obtained. For example, 30
     * gives a first fire in 30 minutes and a period of 1,800,000 ms.
     */
    public static void updateRequestInterval(Context context, Intent intent) { // 修改请求时间
        int modifyRequestTime = intent.getIntExtra(requestTimeKey, -1);

        if (modifyRequestTime != -1) {
            PendingIntent sender = null;
            Intent alarmIntent = new Intent("sm.service.alerm.action");
            sender = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (alarmManager != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.MINUTE, modifyRequestTime);
                long firstTime = calendar.getTimeInMillis();
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, modifyRequestTime * 60 * 1000, sender);

                PreferencesHelper.getPreferencesEditor(context).putInt(requestTimeKey, modifyRequestTime).commit();
            }
        }
    }

    public static void saveLastBootTime(Context context) {
        Long currentTime = System.currentTimeMillis();
        PreferencesHelper.getPreferencesEditor(context).putLong("lastBootTime", currentTime).commit();
    }

    public static void savePushId(Context context, Intent intent) {
        // -1 marks a missing extra and is never stored.
        int pushId = intent.getIntExtra(PushAlarmHelper.requestPushIdKey, -1);

        if (pushId != -1 && pushId != 0) { // 为0时不保存
            PreferencesHelper.getPreferencesEditor(context).putInt(PushAlarmHelper.requestPushIdKey, pushId).commit();
        }
    }

    /**
     * The matching PendingIntent is rebuilt so that AlarmManager can cancel the repeating alarm,
     * and then AlertService is stopped.
     */
    public static void cancelAlarm(Context context) {
        Intent intent = new Intent("sm.service.alerm.action");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        
        Intent alertServiceIntent = new Intent(context, AlertService.class);
        context.stopService(alertServiceIntent);
    }
}
