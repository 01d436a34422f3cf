package com.prirotor.shenmo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.UCSdkManager;

/**
 * The host's part that Robolectric leaves to a test: a device as the app finds it after install,
 * and waiting while the app's own threads work.
 */
public final class Host {
	public static final long INSTALL_TIME = 1700000000000L;

	/** A mounted SD card, free space inside and out, the phone-state permission, an install time. */
	public static Application setUpDevice() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = INSTALL_TIME;
		MainActivity.isLogEnabled = true;
		MainActivity.isUpdateRunning = false;
		MainActivity.noticeState = 0;
		MainActivity.noticeData = "";
		UCSdkManager.initialized = false;
		UCSdkManager.loggedIn = false;
		return app;
	}

	/** The intent the home screen sends to start the app. */
	public static Intent launcherIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Runs the main looper until the condition holds; fails after the given seconds. */
	public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
}
