/*
 * Launches the main activity against the local game server and checks three results in order: the
 * channel, SDK and URL values that the launch loads into GameConfig, the 400-pixel-wide top
 * picture, and the flipper reaching its update page. It then waits for the first-start statistics
 * record and checks its pipe-separated fields.
 */
package com.prirotor.shenmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.prirotor.shenmo.uc.R;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameConfig;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {
	@Test
	public void launchLoadsConfigFlipsToTheUpdatePageAndPostsTheFirstStartRecord() throws Exception {
		final MainActivity activity = launch();

		// These values come from the config the launch reads, and each URL is built on SERVER. A
		// channel id other than 1001 would also move fields 3 and 4 of the statistics record
		// checked below.
		assertEquals("1001", GameConfig.getChannelId());
		assertEquals("100101", GameConfig.getChannelIdSub());
		assertEquals(21, GameConfig.getSdkId());
		assertEquals(1, GameConfig.getReleaseVersion());
		assertEquals(SERVER + "/update/", GameConfig.getUpdateUrl());
		assertEquals(SERVER + "/log", GameConfig.getLogUrl());
		assertEquals(SERVER + "/push", GameConfig.getPushUrl());

		ImageView top = (ImageView) activity.findViewById(R.id.checkupdatImageView);
		BitmapDrawable picture = (BitmapDrawable) top.getDrawable();
		assertNotNull(picture);
		assertEquals(400, picture.getBitmap().getWidth());

		final ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.ViewFlipper);
		// Child index 2 of the flipper is the update page. The wait only passes once the launcher
		// has flipped to it.
		Host.waitFor("the update page", 10, () -> flipper.getDisplayedChild() == 2);

		// the first start's statistics record: time|new_account_step|1001|step 1|channelid_sub|...
		GameServer.Record record = waitForRecord("statistics", "|1|");
		// The -1 limit keeps trailing empty fields. Without it, a record ending in "||" would
		// split into fewer than 13 parts and the count check would fail.
		String[] fields = record.text.split("\\|", -1);
		assertEquals(13, fields.length);
		assertEquals("new_account_step", fields[1]);
		assertEquals("1", fields[3]);
		assertEquals("100101", fields[4]);
		// Field 7 must be two digit runs joined by "*", such as "480*800". Any other separator or
		// an empty value fails the match.
		assertTrue(fields[7].matches("\\d+\\*\\d+"));
	}
}
