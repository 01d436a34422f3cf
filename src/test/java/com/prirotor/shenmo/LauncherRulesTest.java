/*
 * Tests the units that the launcher's jobs rest on, one at a time and without launching
 * MainActivity: the update checker's decisions, the download services, resumed downloads, the zip
 * extractor's result codes, the rich-text markup, the config XML handler and the card copy of the
 * config. setUpActivity installs a plain Activity as MainActivity.instance and records every
 * update broadcast, so messages can report what the launcher page would have been told. It also
 * fixes release version 1 and current version 1.0.0, which the version answers below are measured
 * against.
 */
package com.prirotor.shenmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.prirotor.shenmo.update.DownloadApkService;
import com.prirotor.shenmo.update.DownloadLowResService;
import com.prirotor.shenmo.update.DownloadService;

import unnamed.ConfigXmlHandler;
import unnamed.GameConfig;
import unnamed.RichText;
import unnamed.UpdateChecker;
import unnamed.UpdateInfo;
import unnamed.UpdatePaths;
import unnamed.ZipExtractor;

/** The rules the launcher's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRulesTest extends AppTest {
	/**
	 * This plain activity stands in for MainActivity.instance and is the context for dialogs and
	 * the checker.
	 */
	private Activity activity;
	/**
	 * Every broadcast on the three update actions is kept in order of arrival. messages filters
	 * this list by action.
	 */
	private final List<Intent> received = new ArrayList<Intent>();

	@Before
	public void setUpActivity() {
		activity = Robolectric.setupActivity(Activity.class);
		MainActivity.instance = activity;
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "check", "download", "decompress.patch" }) {
			filter.addAction("shenmo.update.data." + action);
		}
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
		// Release 1 and version 1.0.0 mean that an answer naming 1.0.0 with versioncode 1 counts
		// as up to date.
		GameConfig.setReleaseVersion(1);
		// as the version check stores it before asking the server
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("currentversion", "1.0.0").commit();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The messages broadcast to the launcher page so far under the action, as it receives them. */
	private String messages(String action) {
		// Idling first delivers any broadcasts still queued, so the result includes everything
		// sent before this call.
		Host.idle();
		StringBuilder messages = new StringBuilder();
		for (Intent intent : received) {
			if (intent.getAction().equals(action)) {
				messages.append(((UpdateInfo) intent.getSerializableExtra("software")).getMessage()).append(';');
			}
		}
		return messages.toString();
	}

	@Test
	public void updateCheckerFollowsNewVersionConf() throws Exception {
		UpdateChecker checker = new UpdateChecker(activity);
		// The same name and code as the current app gives only the up-to-date message.
		checker.handleServerResponse("versionname=1.0.0;versioncode=1;force=0;lowres=0");
		assertEquals("已是最新版本;", messages("shenmo.update.data.check"));

		// A newer name with force=0 asks through the patch dialog and broadcasts nothing.
		checker.handleServerResponse("versionname=1.0.1;versioncode=1;force=0;lowres=0;" + SERVER + "/p.zip");
		waitForDialog("补丁更新");

		// With force=1 there is no dialog: the download starts at once, its start message is
		// broadcast, and status becomes 2.
		checker.handleServerResponse("versionname=1.0.1;versioncode=1;force=1;lowres=0;" + SERVER + "/p.zip");
		assertEquals("已是最新版本;开始下载补丁;", messages("shenmo.update.data.check"));
		assertEquals(2, UpdateChecker.status);

		// A newer versioncode without an address gives error 1001 as a toast, and a second call
		// with an address shows the version dialog.
		checker.handleServerResponse("versionname=1.1.0;versioncode=2;force=0;lowres=0");
		assertEquals("检查更新出错1001", ShadowToast.getTextOfLatestToast());

		checker.handleServerResponse("versionname=1.1.0;versioncode=2;force=0;lowres=0;" + SERVER + "/a.apk");
		waitForDialog("版本更新");
	}

	@Test
	public void lowResolutionPackIsOfferedOnceADay() throws Exception {
		UpdateChecker checker = new UpdateChecker(activity);
		String conf = "versionname=1.0.0;versioncode=1;force=0;lowres=" + SERVER + "/low.zip";
		// The first answer with a low-resolution address shows the offer dialog and broadcasts no
		// check message.
		checker.handleServerResponse(conf);
		waitForDialog("系统提示");
		assertEquals("", messages("shenmo.update.data.check"));

		// The same answer again on the same day is not offered a second time and counts as up to
		// date.
		checker.handleServerResponse(conf);
		assertEquals("已是最新版本;", messages("shenmo.update.data.check"));
	}

	/** The system may recreate a download service after the launcher is gone; it stops itself. */
	@Test
	public void downloadServicesWithoutTheLauncherStopThemselves() {
		// With no launcher instance, each service is expected to stop itself right after create.
		// The service is destroyed after each check so it is not left running.
		MainActivity.instance = null;
		for (Class<? extends Service> type : Arrays.asList(DownloadApkService.class, DownloadLowResService.class, DownloadService.class)) {
			ServiceController<? extends Service> service = Robolectric.buildService(type).create();
			Host.idle();
			assertTrue(type.getSimpleName(), shadowOf(service.get()).isStoppedBySelf());
			service.destroy();
		}
	}

	private void waitForDownload() throws Exception {
		// The wait ends at the first download message ending in "success;" or "fail;", so the
		// result must be checked separately.
		Host.waitFor("the download", 30, () -> messages("shenmo.update.data.download").matches(".*(success|fail);"));
	}

	@Test
	public void patchDownloadTurnsToTheMirrorWhenTheFirstAddressFails() throws Exception {
		serve("mirror/m.zip", zip("assets/m.txt", "from the mirror"));
		// Only the mirror part of "primary#mirror" is served, so success here means the checker
		// fell back to the second address.
		new UpdateChecker(activity).startPatchDownload(new String[] { SERVER + "/gone/m.zip#" + SERVER + "/mirror/m.zip" });

		Host.waitFor("the unpacked patch", 30, () -> messages("shenmo.update.data.decompress.patch").endsWith("success;"));
		assertTrue(new File(activity.getApplicationInfo().dataDir, "assets/m.txt").exists());
	}

	@Test
	public void patchDownloadResumesWhereTheSavedSizeEnds() throws Exception {
		// The server holds 10 bytes. The 4-byte local file and the saved size of 4 under the key
		// "r.zip" make the checker ask for bytes from offset 4 and append them: "XXXX" plus
		// "456789" gives "XXXX456789".
		serve("r.zip", "0123456789");
		File partial = new File(UpdatePaths.getUpdateDir(activity), "r.zip");
		partial.getParentFile().mkdirs();
		Files.write(partial.toPath(), "XXXX".getBytes(StandardCharsets.UTF_8));
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("r.zip", 4).commit();
		new UpdateChecker(activity).startPatchDownload(new String[] { SERVER + "/r.zip" });

		waitForDownload();
		assertTrue(messages("shenmo.update.data.download").endsWith("success;"));
		assertEquals("XXXX456789", new String(Files.readAllBytes(partial.toPath()), StandardCharsets.UTF_8));
		// what was resumed is no zip: unpacking it fails and says so
		waitForDialog("解压提示");
	}

	@Test
	public void zipExtractorResults() throws Exception {
		ZipExtractor extractor = new ZipExtractor(activity);
		File folder = serverData.newFolder("out");
		// unzip returns 2 when the archive is missing.
		assertEquals(2, extractor.unzip(new File(folder, "missing.zip").getPath(), folder.getPath()));

		File evil = serverData.newFile("evil.zip");
		Files.write(evil.toPath(), zip("../evil.txt", "outside"));
		// An entry whose path climbs out of the target with "../" returns 1, and the file is not
		// written outside the folder.
		assertEquals(1, extractor.unzip(evil.getPath(), folder.getPath()));
		assertFalse(new File(folder.getParentFile(), "evil.txt").exists());

		// The card is registered with 100 available blocks, so the good archive returns 3 and
		// nothing is unpacked.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
		File good = serverData.newFile("good.zip");
		Files.write(good.toPath(), zip("a.txt", "fine"));
		assertEquals(3, extractor.unzip(good.getPath(), folder.getPath()));
		assertFalse(new File(folder, "a.txt").exists());
	}

	@Test
	public void richTextMarkup() {
		RichText text = new RichText();
		// Tracing "a<t><c>5^20^Hi<c>0^0^!": "<t>" becomes a newline, and "<c>5^20^" colours "Hi"
		// red at size 20 dip, spanning 2 to 4. "<c>0^0^" ends that run with no colour or size
		// span, so "!" is plain and the text is "a\nHi!".
		text.parse("a<t><c>5^20^Hi<c>0^0^!");
		SpannableString shown = text.buildSpannable();

		assertEquals("a\nHi!", shown.toString());
		AbsoluteSizeSpan[] sizes = shown.getSpans(0, shown.length(), AbsoluteSizeSpan.class);
		assertEquals(1, sizes.length);
		assertEquals(20, sizes[0].getSize());
		assertTrue(sizes[0].getDip());
		ForegroundColorSpan[] colors = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
		assertEquals(1, colors.length);
		assertEquals(0xFFFF0000, colors[0].getForegroundColor());
		assertEquals(2, shown.getSpanStart(colors[0]));
		assertEquals(4, shown.getSpanEnd(colors[0]));

		// Markup with no text after it must still build, and it yields exactly the plain text.
		text.parse("a<c>5^20^");
		assertEquals(text.plainText, text.buildSpannable().toString());
	}

	@Test
	public void configXmlHandlerReadsEachElementAndNotTheSpaceBetween() throws Exception {
		// The tabs and newlines between elements must not be stored as values, the padded " 33 "
		// must read as 33, and "&amp;" must come back as "&".
		String xml = "<config>\n\t<channelid>9</channelid>\n\t<sdkid> 33 </sdkid>\n\t<updateurl>http://u/?a=1&amp;b=2</updateurl>\n</config>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new ConfigXmlHandler());

		assertEquals("9", GameConfig.getChannelId());
		assertEquals(33, GameConfig.getSdkId());
		assertEquals("http://u/?a=1&b=2", GameConfig.getUpdateUrl());
	}

	@Test
	public void configCopyOnTheSdCardIsReadUntilTheAppIsUpdated() throws Exception {
		// The card copy is read only while lastupdatetime equals the install time. After an app
		// update, meaning any other saved time, the copy is deleted and the packaged channel 1001
		// is read again.
		File copy = new File(UpdatePaths.sdcardRoot + app().getApplicationInfo().dataDir + "/assets/configs.xml");
		copy.getParentFile().mkdirs();
		Files.write(copy.toPath(), "<config><channelid>4242</channelid></config>".getBytes(StandardCharsets.UTF_8));
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("lastupdatetime", Host.INSTALL_TIME).commit();
		MainActivity.loadPlatformInfo(app(), 1);
		assertEquals("4242", GameConfig.getChannelId());

		PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("lastupdatetime", 1).commit();
		MainActivity.loadPlatformInfo(app(), 1);
		assertEquals("1001", GameConfig.getChannelId());
		assertFalse(copy.exists());
	}
}
