/*
 * Base class for launcher tests. Each test gets a reset device and an HTTP game server on the
 * configured local port, serving a temporary folder. The test writes the files the app will fetch
 * with serve and zip and launches MainActivity. It then polls the main looper until a text, a
 * dialog or a server record appears. The device is set up before the server starts, and the server
 * is stopped after every test.
 */
package com.prirotor.shenmo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A launcher test: the device set up, the stand-in server serving a folder the test writes. */
public abstract class AppTest {
	/**
	 * Built once at class load from the same configured port that startServer listens on.
	 */
	public static final String SERVER = "http://127.0.0.1:" + GameServer.configuredPort();
	/** Where the app asks for NewVersion.conf: release 1, channelid_sub 100101, version 1.0.0. */
	public static final String VERSION_CONF = "update/1/100101/1.0.0/NewVersion.conf";
	/** NewVersion.conf naming the app's own version. */
	public static final String UP_TO_DATE = "versionname=1.0.0;versioncode=1;force=0;lowres=0";

	/**
	 * JUnit gives each test a new empty folder and deletes it afterwards, so files served in one
	 * test never reach the next.
	 */
	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();
	protected GameServer server;
	protected ActivityController<MainActivity> launcher;

	@Before
	public void startHostAndServer() throws Exception {
		Host.setUpDevice();
		server = Host.startServer(serverData.getRoot());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void serve(String path, byte[] content) throws Exception {
		File file = new File(serverData.getRoot(), path);
		// Parent folders are created so nested paths such as VERSION_CONF can be written; an
		// existing file is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	protected void serve(String path, String content) throws Exception {
		serve(path, content.getBytes(StandardCharsets.UTF_8));
	}

	/** A zip holding the given entries: name, content, name, content... */
	protected static byte[] zip(String... entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			// Arguments are read in pairs, so an odd count throws on the last name; zip("a.txt",
			// "x") yields one entry a.txt holding x.
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** The launcher as the home screen starts it; its controller stays in launcher. */
	protected MainActivity launch() {
		return launch(Host.launcherIntent());
	}

	protected MainActivity launch(Intent intent) {
		// setup drives the activity through create, start and resume; the controller is kept so
		// tests can move it further.
		launcher = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return launcher.get();
	}

	protected static String shownText(MainActivity activity) {
		return MainActivity.getUpdateInfoView(activity).getText().toString();
	}

	protected static void waitForText(final MainActivity activity, final String text) throws Exception {
		Host.waitFor("the text " + text, 30, () -> text.equals(shownText(activity)));
	}

	/** Waits for a showing dialog with the title; its message and buttons are the caller's to check. */
	protected static AlertDialog waitForDialog(final String title) throws Exception {
		// A one-slot array, because the lambda may not assign a local variable.
		final AlertDialog[] found = new AlertDialog[1];
		Host.waitFor("the dialog " + title, 30, () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// String.valueOf turns a missing title into "null" instead of throwing.
				if (dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
					found[0] = (AlertDialog) dialog;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	protected static void click(AlertDialog dialog, int which) {
		// performClick returns false when the button has no click listener, which fails the test;
		// idling then runs what the click posted.
		assertTrue(dialog.getButton(which).performClick());
		Host.idle();
	}

	protected GameServer.Record waitForRecord(final String kind, final String containing) throws Exception {
		final GameServer.Record[] found = new GameServer.Record[1];
		// The first record of the kind whose text holds the substring is returned; records are
		// rescanned on each poll.
		Host.waitFor("a " + kind + " record with " + containing, 30, () -> {
			for (GameServer.Record record : server.records()) {
				if (record.kind.equals(kind) && record.text.contains(containing)) {
					found[0] = record;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
