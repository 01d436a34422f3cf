/*
 * Robolectric tests for the game screen. The setup builds a signed-in GameActivity the way the
 * launcher would: it resets the device, loads platform info, initialises and logs in to the SDK,
 * and has the host create the activity the app asked for. The tests drive the screen through the
 * activity, the static engine view and the SDK helpers. They read results back from the renderer's
 * event list, the SDK's recorded calls, toasts and static flags.
 */
package com.prirotor.shenmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;

import com.prirotor.shenmo.log.LogService;
import com.prirotor.shenmo.uc.R;
import com.prirotor.shenmo.update.DownloadApkService;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBoxDialog;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import unnamed.UCSdkManager;

/** The game screen, the SDK calls the game makes, the engine glue. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	private Activity launcher;
	private GameActivity game;

	/** Signs in as the launcher does once its checks are done, and opens the game screen. */
	@Before
	public void openTheGameScreen() throws Exception {
		Host.setUpDevice();
		// A plain Activity is enough as the context for loading platform info and for the SDK
		// calls.
		launcher = Robolectric.setupActivity(Activity.class);
		MainActivity.loadPlatformInfo(launcher, 1);
		UCSdkManager.init(launcher);
		UCSdkManager.login2(launcher);
		// The login sends an intent, but nothing starts until the host creates it; the first
		// intent sent must be the game screen.
		List<Intent> sent = Host.startWhatTheAppSent();
		assertEquals(GameActivity.class.getName(), sent.get(0).getComponent().getClassName());
		// The host builds the activity without handing back a controller, so the screen is taken
		// from the static GameActivity.activity.
		game = (GameActivity) GameActivity.activity;
		Host.idle();
	}

	private static Cocos2dxGLSurfaceView view() {
		return Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView;
	}

	private static String lastEvent() {
		// Throws if the renderer has recorded no event yet; otherwise returns the newest one.
		List<String> events = view().mCocos2dxRenderer.events;
		return events.get(events.size() - 1);
	}

	@Test
	public void gameScreenShowsTheEngineAndTheFloatingButtonThenStartsTheLogService() throws Exception {
		assertTrue(view().isShown());
		assertTrue(UCGameSDK.defaultSDK().floatButtonVisible);
		// Opening the game screen sends the log service intent, which this second host pass picks
		// up.
		assertEquals(LogService.class.getName(), Host.startWhatTheAppSent().get(0).getComponent().getClassName());

		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5, so each key step shows: up gives 6, and down brings it back to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void gameScreenClosesWhenItsLoginOrInitIsLost() {
		ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class).setup();
		// Login is cleared after setup, so the check made on resume, not the one on creation,
		// closes this screen.
		UCSdkManager.loggedIn = false;
		second.pause().resume();
		assertEquals("登录信息丢失，请重新进入", ShadowToast.getTextOfLatestToast());
		assertTrue(second.get().isFinishing());

		// Initialisation is cleared before the third screen is built, so it closes during setup
		// itself.
		UCSdkManager.initialized = false;
		ActivityController<GameActivity> third = Robolectric.buildActivity(GameActivity.class).setup();
		assertEquals("重新初始化失败，请重新进入", ShadowToast.getTextOfLatestToast());
		assertTrue(third.get().isFinishing());
	}

	@Test
	public void sdkCallsOfTheGame() throws Exception {
		// The argument is split at the semicolon into the payment's custom info and its amount;
		// 6.5 is exact as a float, so a zero tolerance holds.
		UCSdkManager.pay2(game, "order-7;6.5");
		assertEquals("order-7", UCGameSDK.defaultSDK().lastPayment.customInfo);
		assertEquals(6.5f, UCGameSDK.defaultSDK().lastPayment.amount, 0f);
		assertEquals("退出充值", ShadowToast.getTextOfLatestToast());

		UCSdkManager.openUserCenter();
		assertEquals("退出个人中心", ShadowToast.getTextOfLatestToast());
		UCSdkManager.openVipPage(game);
		assertEquals("vip", UCGameSDK.defaultSDK().lastScreen);

		// The request JSON carries the session id from login along with fixed ids; versioncode and
		// releaseversion are strings, not numbers.
		JSONObject request = new JSONObject(UCSdkManager.buildRequestJson(game));
		assertEquals(UCSdkManager.sid, request.getString("sid"));
		assertEquals(21, request.getInt("sdkid"));
		assertEquals(171, request.getInt("cpid"));
		assertEquals(520420, request.getInt("gameid"));
		assertEquals(100101, request.getInt("channelid_sub"));
		assertEquals(1001, request.getInt("channelid"));
		assertEquals("1", request.getString("versioncode"));
		assertEquals("1", request.getString("releaseversion"));

		// Cleared first, so the assertion after exit proves that exit set it.
		DownloadApkService.downloadStopped = false;
		UCSdkManager.exit(game);
		assertTrue(DownloadApkService.downloadStopped);
		assertTrue(GameActivity.exiting);
		assertFalse(LogService.postOnDestroy);
		assertTrue(game.isFinishing());
		// Exit ends by killing the app's own process, which Robolectric records instead of doing.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void engineEventsReachTheRendererThroughTheGlue() {
		long now = SystemClock.uptimeMillis();
		// The renderer logs each event as a string: down and up give the pointer id and a point,
		// while move and cancel give bracketed lists.
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		assertEquals("down 0 10.0,20.0", lastEvent());
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 11f, 21f, 0));
		assertEquals("move [0] [11.0],[21.0]", lastEvent());
		view().dispatchTouchEvent(secondFinger(MotionEvent.ACTION_POINTER_DOWN, 30f, 40f));
		// Pointer down reports the id 3 of the pointer at index 1, not the index.
		assertEquals("down 3 30.0,40.0", lastEvent());
		view().dispatchTouchEvent(secondFinger(MotionEvent.ACTION_POINTER_UP, 31f, 41f));
		assertEquals("up 3 31.0,41.0", lastEvent());
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12f, 22f, 0));
		assertEquals("up 0 12.0,22.0", lastEvent());
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1f, 2f, 0));
		assertEquals("cancel [0] [1.0],[2.0]", lastEvent());
		view().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// 4 is the value of KEYCODE_BACK.
		assertEquals("key 4", lastEvent());
		game.onPause();
		assertEquals("pause", lastEvent());
		game.onResume();
		assertEquals("resume", lastEvent());
	}

	/** A touch whose second pointer, id 3 at index 1, goes down or up at x, y. */
	private static MotionEvent secondFinger(int action, float x, float y) {
		MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		pointers[1].id = 3;
		coords[0].x = 11f;
		coords[0].y = 21f;
		coords[1].x = x;
		coords[1].y = y;
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				pointers, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	@Test
	public void keyboardAndTypedTextReachTheGame() {
		// Opening seeds the engine's edit text with "hi"; appending one character then reaches the
		// renderer as an insert event.
		Cocos2dxGLSurfaceView.openIMEKeyboard("hi");
		Host.idle();
		InputMethodManager imm = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertEquals("hi", view().mCocos2dxEditText.getText().toString());
		view().mCocos2dxEditText.append("!");
		assertEquals("insert !", lastEvent());
		Cocos2dxGLSurfaceView.closeIMEKeyboard();
		Host.idle();
		assertFalse(shadowOf(imm).isSoftInputVisible());

		Cocos2dxEditBoxDialog box = new Cocos2dxEditBoxDialog(game, "name");
		box.show();
		Host.idle();
		box.mInputEditText.setText("神魔");
		// The done action commits the text to Cocos2dxHelper.editTextResult and closes the box.
		box.mInputEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("神魔", Cocos2dxHelper.editTextResult);
		assertFalse(box.isShowing());

		Cocos2dxEditBoxDialog second = new Cocos2dxEditBoxDialog(game, "");
		second.show();
		Host.idle();
		second.mInputEditText.setText("改名");
		((ViewGroup) second.mInputEditText.getParent()).getChildAt(1).performClick();
		// Clicking the second child of the edit text's parent commits the text just as the done
		// action does.
		assertEquals("改名", Cocos2dxHelper.editTextResult);
		assertFalse(second.isShowing());
	}

	@Test
	public void loadingOverlayIsShownWithItsTextAndHidden() {
		// One overlay view is reused: its text is set and it is shown here, then it is hidden as
		// GONE rather than removed.
		Cocos2dxActivity.showLoadingView("正在加载");
		Host.idle();
		TextView text = (TextView) game.fullLoadingView.findViewById(R.id.textView1);
		assertEquals("正在加载", text.getText().toString());
		assertEquals(View.VISIBLE, game.fullLoadingView.getVisibility());
		Cocos2dxActivity.closeLoadingView();
		Host.idle();
		assertEquals(View.GONE, game.fullLoadingView.getVisibility());
	}
}
