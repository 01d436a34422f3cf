package com.prirotor.shenmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.prirotor.shenmo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameConfig;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() {
		Host.setUpDevice();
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
	}
}
