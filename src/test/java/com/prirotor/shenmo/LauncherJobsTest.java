/*
 * Drives the launcher from a fresh launch through each job that follows it: storage checks, the
 * version check and its dialogs, patch, app and low-resolution downloads, old-file cleanup, the
 * notice, the back key, resuming and push entry. Each test first uses serve to put the server
 * answers in place, then calls launch, then waits on dialogs, preferences, files or
 * GameActivity.activity. Buttons are pressed with click. The helpers read the same default
 * preferences and data directory that the launcher writes, so saved keys such as currentversion
 * and lastupdatetime can be checked directly.
 */
package com.prirotor.shenmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.update.DownloadApkService;
import com.prirotor.shenmo.update.DownloadLowResService;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import unnamed.UCSdkManager;
import unnamed.UpdatePaths;

/** The launcher's jobs after the launch, each from the launcher's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest extends AppTest {
	/**
	 * These are the default preferences where the launcher keeps currentversion, lastupdatetime
	 * and releaseversion, so tests can seed them before launch and read them afterwards.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * This is the app's private data directory. Patch entries under "assets/" are unpacked here,
	 * and the same path is appended to UpdatePaths.sdcardRoot for files kept on the card.
	 */
	private static String dataDir() {
		return RuntimeEnvironment.getApplication().getApplicationInfo().dataDir;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** What follows an up-to-date version check: the SDK is initialised. */
	private static void waitForSdkInit() throws Exception {
		Host.waitFor("the SDK init", 30, () -> UCSdkManager.initialized);
	}

	/**
	 * GameActivity.activity is a static field that only turns non-null once the game screen has
	 * started, so it marks the end of the launch path.
	 */
	private static void waitForGameScreen() throws Exception {
		Host.waitFor("the game screen", 30, () -> GameActivity.activity != null);
	}

	/** Too little free space where the launcher checks: a dialog whose button checks for updates all the same. */
	private void lowSpaceShowsADialogWhoseRetryChecksForUpdates(File storage, String message) throws Exception {
		// The version answer is served before launch so that, once the low-space dialog is
		// dismissed, the retried check finds the app up to date and goes on to SDK init.
		serve(VERSION_CONF, UP_TO_DATE);
		// This gives the directory 1000 available blocks, far below the 40M the expected message
		// names, so the launcher's free-space check fails for this storage only.
		ShadowStatFs.registerStats(storage, 200000, 1000, 1000);
		launch();

		// waitForDialog matches on the dialog title. The message is checked separately because the
		// two storage cases share the title and differ only in the message.
		AlertDialog dialog = waitForDialog("存储空间不足");
		assertEquals(message, shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		waitForSdkInit();
	}

	@Test
	public void lowInternalSpaceShowsADialogWhoseRetryChecksForUpdates() throws Exception {
		lowSpaceShowsADialogWhoseRetryChecksForUpdates(Environment.getDataDirectory(), "手机内存剩余空间不足40M，请清理后重试");
	}

	@Test
	public void lowSdCardSpaceShowsADialogWhoseRetryChecksForUpdates() throws Exception {
		lowSpaceShowsADialogWhoseRetryChecksForUpdates(Environment.getExternalStorageDirectory(), "SD卡剩余空间不足40M，请清理后重试");
	}

	@Test
	public void missingSdCardShowsAnErrorThatQuits() throws Exception {
		// Marking external storage as removed makes the launcher show its error dialog instead of
		// checking space or versions. The dialog's only button finishes the activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity activity = launch();

		AlertDialog dialog = waitForDialog("错误提示");
		assertEquals("SD卡不可用，请检查SD卡后重新进入游戏", shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void upToDateGoesOnToSdkInitLoginAndTheGameScreen() throws Exception {
		serve(VERSION_CONF, UP_TO_DATE);
		MainActivity activity = launch();

		waitForGameScreen();
		assertTrue(UCSdkManager.initialized);
		assertTrue(UCSdkManager.loggedIn);
		assertNotNull(UCSdkManager.sid);
		assertEquals("初始化成功", shownText(activity));
		assertTrue(activity.isFinishing());
		waitForRecord("statistics", "|4|");
	}

	@Test
	public void failedVersionCheckOffersARetry() throws Exception {
		// Nothing is served for VERSION_CONF yet, so the first check fails. The up-to-date answer
		// is served only after the retry dialog appears, which proves the positive button runs a
		// new request.
		MainActivity activity = launch();

		AlertDialog dialog = waitForDialog("正在检查更新…");
		assertEquals("无法连接更新服务器，是否重试？", shadowOf(dialog).getMessage());
		assertEquals("检查更新失败", shownText(activity));
		serve(VERSION_CONF, UP_TO_DATE);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		waitForSdkInit();
	}

	@Test
	public void failedVersionCheckCanQuit() throws Exception {
		MainActivity activity = launch();

		// The neutral button of the retry dialog leaves the launcher instead of retrying.
		click(waitForDialog("正在检查更新…"), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void malformedVersionAnswerShowsTheNetworkDialogThatQuits() throws Exception {
		// The answer carries a version name but no versioncode, force or lowres fields. The
		// launcher treats it as a network failure, and the dialog's negative button quits.
		serve(VERSION_CONF, "versionname=1.0.1");
		MainActivity activity = launch();

		AlertDialog dialog = waitForDialog("神魔");
		assertEquals("网络连接失败，请检查网络后重试", shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newerAppVersionWithoutAnAddressIsReported() throws Exception {
		// versioncode 2 is above the app's own, so an app update is due, but no address follows
		// lowres=0. The launcher reports this with error code 1001 in a toast instead of a dialog.
		serve(VERSION_CONF, "versionname=1.1.0;versioncode=2;force=0;lowres=0");
		launch();

		Host.waitFor("the toast", 30, () -> "检查更新出错1001".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newerResourceVersionIsDownloadedUnpackedAndSaved() throws Exception {
		// The address after the fields is a primary and a mirror joined by "#". Here only the
		// primary is served.
		serve(VERSION_CONF, "versionname=1.0.1;versioncode=1;force=0;lowres=0;"
				+ SERVER + "/patch/p1.zip#" + SERVER + "/mirror/p1.zip");
		// Entries under "assets/" unpack into the data directory, while entries under
		// "sdcard/assets/" go to sdcardRoot followed by the data directory. The two reads below
		// check both targets.
		serve("patch/p1.zip", zip("assets/a.txt", "patched", "sdcard/assets/b.txt", "on the card"));
		launch();

		AlertDialog dialog = waitForDialog("补丁更新");
		assertEquals("发现新补丁，是否立即更新？", shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// currentversion is only written once the patch is unpacked, so waiting on it orders the
		// file checks after the unpack.
		Host.waitFor("the saved version", 30, () -> "1.0.1".equals(prefs().getString("currentversion", "")));
		assertEquals("patched", read(new File(dataDir(), "assets/a.txt")));
		assertEquals("on the card", read(new File(UpdatePaths.sdcardRoot + "/" + dataDir() + "/assets/b.txt")));
		waitForGameScreen();
	}

	@Test
	public void newerAppVersionIsDownloadedAndOfferedForInstall() throws Exception {
		serve(VERSION_CONF, "versionname=1.1.0;versioncode=2;force=0;lowres=0;"
				+ SERVER + "/apk/new.apk#" + SERVER + "/apk2/new.apk");
		// Only the mirror address is served, so the first download attempt fails and the file that
		// arrives comes from the mirror.
		serve("apk2/new.apk", "the new launcher");
		MainActivity activity = launch();

		AlertDialog prompt = waitForDialog("版本更新");
		assertEquals("发现新版本，是否立即更新？", shadowOf(prompt).getMessage());
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		AlertDialog install = waitForDialog("安装提示");
		// The saved APK is named after the version name with dots turned into underscores: 1.1.0
		// becomes 1_1_0.apk in the update directory.
		File apk = new File(UpdatePaths.getUpdateDir(activity) + "1_1_0.apk");
		assertEquals("the new launcher", read(apk));
		click(install, DialogInterface.BUTTON_POSITIVE);

		// Pressing install must start a VIEW intent of the package-archive type pointing at the
		// downloaded file, which is the system installer's form.
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getPath(), installer.getData().getPath());
	}

	@Test
	public void refusingAForcedAppUpdateExits() throws Exception {
		// With force=1, declining the update is not allowed to continue the launch. The neutral
		// button ends the launcher instead.
		serve(VERSION_CONF, "versionname=1.1.0;versioncode=2;force=1;lowres=0;" + SERVER + "/apk/new.apk");
		MainActivity activity = launch();

		click(waitForDialog("版本更新"), DialogInterface.BUTTON_NEUTRAL);
		Host.waitFor("the launcher to close", 10, () -> activity.isFinishing());
	}

	@Test
	public void lowResolutionPackIsOfferedUnpackedAndTheCheckRunsAgain() throws Exception {
		// The version name equals the current 1.0.0, so no patch is due, but lowres carries a
		// primary and a mirror address, which brings up the pack offer.
		serve(VERSION_CONF, "versionname=1.0.0;versioncode=1;force=0;lowres=" + SERVER + "/low/low.zip#" + SERVER + "/low2/low.zip");
		serve("low/low.zip", zip("assets/map/low.txt", "small"));
		// After the pack is unpacked, releaseversion becomes 2 and the check is repeated. The path
		// is built from release 2, sub-channel 100101 and version 1.0.0, so only this answer lets
		// it reach SDK init.
		serve("update/2/100101/1.0.0/NewVersion.conf", UP_TO_DATE);
		launch();

		AlertDialog dialog = waitForDialog("系统提示");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Host.waitFor("release 2", 30, () -> "2".equals(prefs().getString("releaseversion", "")));
		assertEquals("small", read(new File(dataDir(), "assets/map/low.txt")));
		waitForSdkInit();
	}

	@Test
	public void oldFilesAreCleanedAfterTheAppWasUpdated() throws Exception {
		serve(VERSION_CONF, UP_TO_DATE);
		// lastupdatetime 1 differs from the install time, so the launcher treats the app as
		// freshly updated. It deletes its old folders, then saves the install time and the
		// packaged version 1.0.0.
		prefs().edit().putLong("lastupdatetime", 1).putString("currentversion", "0.9.0").commit();
		File[] old = { new File(dataDir() + "/mylibs/libold.so"), new File(UpdatePaths.sdcardRoot + dataDir() + "/assets/old.png"),
				new File(UpdatePaths.sdcardRoot + dataDir() + "/update/old.zip") };
		for (File file : old) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		launch();

		waitForSdkInit();
		for (File file : old) {
			// The whole parent directory of each file must be gone, not only the file itself.
			assertFalse(file.getParentFile().exists());
		}
		assertEquals(Host.INSTALL_TIME, prefs().getLong("lastupdatetime", 0));
		assertEquals("1.0.0", prefs().getString("currentversion", ""));
	}

	@Test
	public void oldFilesThatCannotBeDeletedShowADialogThatQuits() throws Exception {
		File locked = new File(dataDir() + "/mylibs/liblocked.so");
		locked.getParentFile().mkdirs();
		locked.createNewFile();
		// chattr +i makes the file immutable so the launcher's delete fails. The exit code is
		// asserted because, on a filesystem without that flag, the test would not prove anything.
		assertEquals(0, new ProcessBuilder("chattr", "+i", locked.getPath()).start().waitFor());
		try {
			MainActivity activity = launch();
			AlertDialog dialog = waitForDialog("神魔");
			assertEquals("清理旧文件失败，请检查SD卡后重新进入游戏", shadowOf(dialog).getMessage());
			click(dialog, DialogInterface.BUTTON_NEGATIVE);
			assertTrue(activity.isFinishing());
		} finally {
			// The flag is removed in finally so the temporary folder can be deleted even when an
			// assertion fails.
			new ProcessBuilder("chattr", "-i", locked.getPath()).start().waitFor();
		}
	}

	@Test
	public void noticeIsShownWithItsMarkupAndItsButtonLetsLoginGoOn() throws Exception {
		serve(VERSION_CONF, UP_TO_DATE);
		// The notice is sent as gb2312 bytes. "5^24^" before the title sets colour and size 24,
		// "<;>" separates title from message, "<t>" is a line break, and "<c>5^0^" colours the
		// following text red. So the red span starts at index 3, just after "欢迎\n".
		serve("shenmo/android/notice/notice.conf", "5^24^公告<;>欢迎<t><c>5^0^红字".getBytes(Charset.forName("gb2312")));
		MainActivity activity = launch();

		final View notice = activity.findViewById(R.id.RelativeLayout_notice);
		Host.waitFor("the notice", 30, () -> notice.getVisibility() == View.VISIBLE);
		Spanned title = (Spanned) ((TextView) activity.findViewById(R.id.TextView_noticeTitle)).getText();
		assertEquals("公告", title.toString());
		assertEquals(24, title.getSpans(0, 2, AbsoluteSizeSpan.class)[0].getSize());
		Spanned message = (Spanned) ((TextView) activity.findViewById(R.id.TextView_noticeMsg)).getText();
		assertEquals("欢迎\n红字", message.toString());
		ForegroundColorSpan red = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
		assertEquals(3, message.getSpanStart(red));
		assertEquals(0xFFFF0000, red.getForegroundColor());
		// After three seconds with the notice open, login has still not run, which shows login
		// waits for the notice's button rather than a timer.
		Thread.sleep(3000);
		Host.idle();
		assertFalse(UCSdkManager.loggedIn);

		activity.findViewById(R.id.login_btn).performClick();
		assertEquals(View.GONE, notice.getVisibility());
		waitForGameScreen();
	}

	@Test
	public void backKeyAsksThenStopsDownloadsAndCloses() throws Exception {
		// These static flags outlive a test, so they are reset first. Otherwise a value left by an
		// earlier test could make the assertions below pass without this test's click.
		DownloadApkService.downloadStopped = false;
		DownloadLowResService.cancelled = false;
		MainActivity activity = launch();

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = waitForDialog("退出游戏");
		assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(DownloadApkService.downloadStopped);
		assertTrue(DownloadLowResService.cancelled);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void comingBackToTheLauncherOffersTouchToLogIn() throws Exception {
		serve(VERSION_CONF, UP_TO_DATE);
		serve("shenmo/android/notice/notice.conf", "公告<;>内容".getBytes(Charset.forName("gb2312")));
		MainActivity activity = launch();
		waitForSdkInit();

		// Pausing and resuming the launcher after SDK init switches it to the tap-to-log-in text.
		// The tap on the root layout then runs login and opens the game screen.
		launcher.pause().resume();
		assertEquals("点击屏幕登录游戏", shownText(activity));
		MainActivity.getRootLayout(activity).performClick();
		waitForGameScreen();
		assertTrue(UCSdkManager.loggedIn);
	}

	@Test
	public void pushEntryIsReportedAndSoIsTheReentry() throws Exception {
		// The extras mark an entry from a push notification. The first record reports EnterFlag 1
		// with currPushId 5, and a later resume reports EnterFlag 0.
		Intent intent = Host.launcherIntent().putExtra("isPushEnter", "1").putExtra("nextPushId", 5);
		launch(intent);

		waitForRecord("pushEnter", "\"EnterFlag\":1");
		assertTrue(server.records().toString().contains("\"currPushId\":5"));
		launcher.pause().resume();
		waitForRecord("pushEnter", "\"EnterFlag\":0");
	}
}
