package com.prirotor.shenmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.prirotor.shenmo.uc.R;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameConfig;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		Host.setUpDevice();
		server = Host.startServer(serverData.getRoot());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void launchLoadsConfigAndFlipsToTheUpdatePage() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, Host.launcherIntent()).setup().get();

		assertEquals("1001", GameConfig.getServerUrl());
		assertEquals("100101", GameConfig.getBackupUrl());
		assertEquals(21, GameConfig.getVersionCode());
		assertEquals(1, GameConfig.getReleaseVersion());
		assertEquals("http://127.0.0.1:18090/update/", GameConfig.getDownloadUrl());
		assertEquals("http://127.0.0.1:18090/log", GameConfig.getLowResMd5());
		assertEquals("http://127.0.0.1:18090/push", GameConfig.getSdkTag());

		ImageView top = (ImageView) activity.findViewById(R.id.checkupdatImageView);
		BitmapDrawable picture = (BitmapDrawable) top.getDrawable();
		assertNotNull(picture);
		assertEquals(400, picture.getBitmap().getWidth());

		final ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.ViewFlipper);
		Host.waitFor("the update page", 10, () -> flipper.getDisplayedChild() == 2);

		// the first start's statistics record: time|new_account_step|1001|step 1|channelid_sub|...
		GameServer.Record record = server.records().get(0);
		assertEquals("statistics", record.kind);
		String[] fields = record.text.split("\\|", -1);
		assertEquals(13, fields.length);
		assertEquals("new_account_step", fields[1]);
		assertEquals("1", fields[3]);
		assertEquals("100101", fields[4]);
		assertTrue(fields[7].matches("\\d+\\*\\d+"));
	}
}
