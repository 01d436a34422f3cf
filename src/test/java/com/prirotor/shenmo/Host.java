package com.prirotor.shenmo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import gameserver.GameServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.UCSdkManager;

/**
 * The host's part that Robolectric leaves to a test: a device as the app finds it after install,
 * and waiting while the app's own threads work.
 */
public final class Host {
	public static final long INSTALL_TIME = 1700000000000L;

	private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
	private static int startId;

	/**
	 * A mounted SD card, free space inside and out, Wi-Fi, the phone-state permission, an install time.
	 * The app's threads left from an earlier run end first, as they would with its process.
	 */
	@SuppressWarnings("deprecation")
	public static Application setUpDevice() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith("unnamed.") || frame.getClassName().startsWith("com.prirotor.")) {
					thread.getKey().stop();
					break;
				}
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = INSTALL_TIME;
		MainActivity.isLogEnabled = true;
		MainActivity.isUpdateRunning = false;
		MainActivity.noticeState = 0;
		MainActivity.noticeData = "";
		UCSdkManager.initialized = false;
		UCSdkManager.loggedIn = false;
		MainActivity.instance = null;
		GameActivity.activity = null;
		services.clear();
		return app;
	}

	/** The intent the home screen sends to start the app. */
	public static Intent launcherIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** The stand-in game server on its configured port, serving the folder. */
	public static GameServer startServer(File folder) throws Exception {
		return new GameServer(folder, GameServer.configuredPort()).start();
	}

	/** The running instance of a service that the host created for the app, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> controller = services.get(type);
		return controller == null ? null : (T) controller.get();
	}

	/**
	 * Creates each activity and service of the app whose intent it sent, as Android would; other
	 * intents (the installer's, a web page) are only handed back. Returns the intents handled.
	 */
	@SuppressWarnings("unchecked")
	public static List<Intent> startWhatTheAppSent() throws Exception {
		List<Intent> sent = new ArrayList<Intent>();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			sent.add(intent);
			System.out.println("[host] started " + intent.getComponent().getShortClassName()
					+ (intent.getAction() != null ? " (" + intent.getAction() + ")" : ""));
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> controller = services.get(type);
			if (controller == null) {
				controller = Robolectric.buildService(type, intent).create();
				services.put(type, controller);
			}
			controller.withIntent(intent).startCommand(0, ++startId);
		}
		while ((intent = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> controller = services.remove(Class.forName(intent.getComponent().getClassName()));
			if (controller != null) {
				controller.destroy();
			}
		}
		for (Class<?> type : new ArrayList<Class<?>>(services.keySet())) {
			if (shadowOf(services.get(type).get()).isStoppedBySelf()) {
				services.remove(type).destroy();
			}
		}
		while ((intent = app.getNextStartedActivity()) != null) {
			sent.add(intent);
			System.out.println("[host] started " + (intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent));
			if (intent.getComponent() != null) {
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildActivity(type, intent).setup();
			}
		}
		return sent;
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after the given seconds. */
	public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			idle();
			startWhatTheAppSent();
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
