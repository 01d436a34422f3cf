/*
 * Tests the log service and the push alarm path against the local game server. LogService reads
 * Api.Debug log lines, posts them to the log URL, writes them to a file on the card and stops.
 * Boot broadcasts and AlertService actions schedule or cancel the repeating alarm, and the alarm
 * broadcast posts a device report whose answer PushAlarmHelper turns into a notification and
 * changed settings. The last two tests call PushAlarmHelper directly to pin down its hour window
 * and which settings it sends on.
 */
package com.prirotor.shenmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prirotor.shenmo.log.LogService;
import com.prirotor.shenmo.notifiy.AlertService;

import gameserver.GameServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.DeviceInfo;
import unnamed.PushAlarmHelper;
import unnamed.UpdatePaths;

/** Log upload and push, and the push rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLogTest extends AppTest {
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/**
	 * This shadow of the system alarm service lets tests read the scheduled alarms, their
	 * intervals and their pending intents.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The actions the app sent to AlertService so far. */
	private static String alertActions() {
		StringBuilder actions = new StringBuilder();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			actions.append(intent.getAction()).append(';');
		}
		return actions.toString();
	}

	/**
	 * The log file sits on the card at sdcardRoot followed by the data directory.
	 */
	private static File logFile() {
		return new File(UpdatePaths.sdcardRoot + app().getApplicationInfo().dataDir + "/shenmo_log.txt");
	}

	private void waitForLogServiceToEnd() throws Exception {
		Host.waitFor("the log service to end", 30, () -> Host.service(LogService.class) == null);
	}

	@Test
	public void logServiceAfterACrashPostsTheLogWritesItAndStops() throws Exception {
		// With both flags set, the crash log is posted on create. The final assertion expects
		// exactly one log record in total.
		LogService.postOnCreate = true;
		LogService.postOnDestroy = true;
		Log.d("Api.Debug", "the game went down");
		app().startService(new Intent(app(), LogService.class));
		Host.startWhatTheAppSent();

		GameServer.Record record = waitForRecord("log", "the game went down");
		// The record carries the log under the postLogContent1 form key and contains the END_FALG
		// marker.
		assertTrue(record.text.startsWith("postLogContent1=robolectric/"));
		assertTrue(record.text.contains("END_FALG"));
		waitForLogServiceToEnd();
		assertTrue(new String(Files.readAllBytes(logFile().toPath()), StandardCharsets.UTF_8).contains("the game went down"));
		assertEquals(1, server.records().size());
	}

	@Test
	public void logServiceDestroyedWhilePostingPostsThenStopsItself() throws Exception {
		// Only the destroy path posts here, so a line logged after the service started must still
		// be picked up when it stops.
		LogService.postOnCreate = false;
		LogService.postOnDestroy = true;
		app().startService(new Intent(app(), LogService.class));
		Host.startWhatTheAppSent();
		Log.d("Api.Debug", "still playing");
		app().stopService(new Intent(app(), LogService.class));
		Host.startWhatTheAppSent();

		waitForRecord("log", "still playing");
		Host.waitFor("the log file", 30, () -> logFile().exists());
	}

	@Test
	public void bootSchedulesTheHourlyAlarmUnlessSwitchedOff() throws Exception {
		// With IsStartService false, a boot broadcast must start nothing.
		prefs().edit().putBoolean("IsStartService", false).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.idle();
		assertEquals("", alertActions());

		prefs().edit().putBoolean("IsStartService", true).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.idle();
		// With the switch on, the boot broadcast starts AlertService, which must run before the
		// one-hour repeating alarm with the alarm action exists.
		Host.startWhatTheAppSent();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(60 * 60 * 1000L, alarm.interval);
		assertEquals("sm.service.alerm.action", shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void alarmReportsTheDeviceAndShowsTheAnsweredPushMessage() throws Exception {
		serve("push.json", "{\"requestTime\":30,\"pushStartTime\":0,\"pushEndTime\":23,\"nextPushId\":9,"
				+ "\"pushTitle\":\"神魔\",\"pushMsg\":\"今晚八点开新服\",\"openUrl\":\"0\"}");
		// A saved window of hours 0 to 23 means the current hour always falls inside it.
		prefs().edit().putInt("modifyPushStartTime", 0).putInt("modifyPushEndTime", 23).commit();
		// a mobile network that names no access point, as on newer devices
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
		// DeviceInfo caches the network type in a static field. Clearing it makes the report read
		// the mobile network set above, reported as "net", instead of a value kept from an earlier
		// test.
		Field cachedType = DeviceInfo.class.getDeclaredField("networkType");
		cachedType.setAccessible(true);
		cachedType.set(null, null);
		app().sendBroadcast(new Intent("sm.service.alerm.action"));

		Host.waitFor("the push notification", 30, () -> shadowOf(notifications()).getNotification(9) != null);
		GameServer.Record report = waitForRecord("push", "\"IMEICode\"");
		assertTrue(report.text.contains("\"channelid_sub\":\"100101\""));
		assertTrue(report.text.contains("\"nettpye\":\"net\""));
		Notification notification = shadowOf(notifications()).getNotification(9);
		assertEquals("神魔", notification.tickerText);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("isPushEnter"));
		assertEquals(9, open.getIntExtra("nextPushId", 0));

		// The answer's nextPushId 9 and requestTime 30 are saved. The alarm is rescheduled at 30
		// minutes, which is 1,800,000 ms.
		Host.waitFor("the saved push settings", 10, () -> prefs().getInt("modifyRequestPushId", 0) == 9);
		assertEquals(30, prefs().getInt("modifyRequestTime", 0));
		assertEquals(30 * 60 * 1000L, alarms().getNextScheduledAlarm().interval);
	}

	@Test
	public void stopActionCancelsTheAlarm() throws Exception {
		// The boot action schedules exactly one alarm, and the stop action cancels it and ends the
		// service.
		app().startService(new Intent(app(), AlertService.class).setAction("service.action.boot"));
		Host.startWhatTheAppSent();
		assertEquals(1, alarms().getScheduledAlarms().size());

		app().startService(new Intent(app(), AlertService.class).setAction("sm.service.action.stop.alarm.service"));
		Host.startWhatTheAppSent();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertNull(Host.service(AlertService.class));
	}

	@Test
	public void pushWindowTakesGivenHoursOverSavedOnesBoundsIncluded() {
		// The window bounds are inclusive: start and end both equal to the current hour is inside.
		// A -1 bound falls back to the saved value, so with saved start hour+1, (-1, -1) is
		// outside, but a given start of hour with the saved end 23 is inside.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		assertTrue(PushAlarmHelper.isInPushWindow(app(), hour, hour));
		assertFalse(PushAlarmHelper.isInPushWindow(app(), hour + 1, hour + 1));
		prefs().edit().putInt("modifyPushStartTime", hour + 1).putInt("modifyPushEndTime", 23).commit();
		assertFalse(PushAlarmHelper.isInPushWindow(app(), -1, -1));
		assertTrue(PushAlarmHelper.isInPushWindow(app(), hour, -1));
	}

	@Test
	public void pushMessageSendsOnlyWhatChangedAndShowsOnlyInsideItsHours() {
		int later = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
		// The push id matches the saved 4, requestTime is 0 and the hours lie outside the window,
		// so nothing is sent on and nothing is shown.
		prefs().edit().putInt("modifyRequestPushId", 4).commit();
		PushAlarmHelper.handlePushMessage(app(), "{\"requestTime\":0,\"pushStartTime\":" + later + ",\"pushEndTime\":" + later
				+ ",\"nextPushId\":4,\"pushTitle\":\"t\",\"pushMsg\":\"m\",\"openUrl\":\"0\"}");
		assertEquals("", alertActions());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		// Hours, request time and push id all differ from the saved ones, so one action is sent
		// for each. An openUrl other than "0" makes the notification open a VIEW intent on that
		// URL.
		PushAlarmHelper.handlePushMessage(app(), "{\"requestTime\":5,\"pushStartTime\":0,\"pushEndTime\":23,"
				+ "\"nextPushId\":6,\"pushTitle\":\"t\",\"pushMsg\":\"m\",\"openUrl\":\"http://localhost/news\"}");
		assertEquals("sm.service.action.modifytime.push;sm.service.action.modifytime.request;sm.service.action.modifytime.pushid;",
				alertActions());
		Intent open = shadowOf(shadowOf(notifications()).getNotification(6).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://localhost/news", open.getDataString());
	}
}
