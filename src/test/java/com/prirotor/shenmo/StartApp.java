/*
 * Sets up the device, starts the game server on the folder, launches MainActivity with the
 * launcher intent, then polls show through Host.waitFor, with a limit of 90, until GameActivity
 * exists and the SDK's floating button is visible. Across polls, show compares the launcher's
 * page, notice, dialogs, toasts and notifications with the counters kept in the fields, so each
 * change is printed once. The server is stopped in finally, so this also happens when the launch
 * or the wait throws.
 */
package com.prirotor.shenmo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;

import com.prirotor.shenmo.uc.R;

import gameserver.GameServer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the app launched in its host, Robolectric, as the home screen launches it, against
 * the stand-in game server serving stubs/server-data. It prints what each screen shows as it
 * changes, presses the notice's button as a player would, and ends once the game screen is up.
 * Left out of the default test run; README: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * Starts at -1 so that the first poll prints whatever page is displayed.
	 */
	private int page = -1;
	/**
	 * Number of ShadowDialog's shown dialogs already printed; the loop in show resumes from here.
	 */
	private int dialogs;
	private int toasts;
	private int notifications;
	/**
	 * Makes the notice's button be pressed once only, even if the notice stays visible on later
	 * polls.
	 */
	private boolean noticeShown;

	@Test
	public void start() throws Exception {
		Host.setUpDevice();
		GameServer server = Host.startServer(new File("stubs/server-data"));
		try {
			System.out.println("[start] launching " + Host.launcherIntent().getComponent().getClassName());
			final MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.launcherIntent()).setup().get();
			// Prints each text the update-info view shows as it changes, between polls as well.
			MainActivity.getUpdateInfoView(main).addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable shown) {
					System.out.println("[launcher] " + shown);
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			Host.waitFor("the game screen", 90, () -> {
				show(main);
				// The stub's floatButtonVisible turns true only after createFloatButton has been
				// given a listener and showFloatButton is then called with visible true.
				return GameActivity.activity != null && UCGameSDK.defaultSDK().floatButtonVisible;
			});
			System.out.println("[game] GameActivity is up: engine view shown, SDK floating button shown, session "
					+ UCGameSDK.defaultSDK().getSid());
			// One last poll prints anything that appeared after the check that ended the wait.
			show(main);
		} finally {
			server.stop();
		}
		System.out.println("[start] done");
	}

	private void show(MainActivity main) throws Exception {
		int shownPage = MainActivity.getViewFlipper(main).getDisplayedChild();
		if (shownPage != page) {
			page = shownPage;
			System.out.println("[launcher] loading page " + page);
		}
		View notice = MainActivity.getNoticeLayout(main);
		if (notice.getVisibility() == View.VISIBLE && !noticeShown) {
			noticeShown = true;
			Button button = (Button) main.findViewById(R.id.login_btn);
			System.out.println("[notice] " + ((TextView) main.findViewById(R.id.TextView_noticeTitle)).getText()
					+ " / " + ((TextView) main.findViewById(R.id.TextView_noticeMsg)).getText().toString().replace("\n", " ")
					+ " [" + button.getText() + "] -> pressed");
			button.performClick();
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Resumes at the count already printed: with 3 dialogs shown and dialogs at 1, it prints
		// indices 1 and 2 and leaves dialogs at 3.
		for (; dialogs < shown.size(); dialogs++) {
			AlertDialog dialog = (AlertDialog) shown.get(dialogs);
			StringBuilder buttons = new StringBuilder();
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE }) {
				Button button = dialog.getButton(which);
				// getButton gives null for a button the dialog lacks, and buttons that are not
				// visible are left out.
				if (button != null && button.getVisibility() == View.VISIBLE) {
					buttons.append(" [").append(button.getText()).append("]");
				}
			}
			System.out.println("[dialog] " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + buttons);
		}
		// Only the latest toast's text is printed, so of two toasts shown between polls the
		// earlier one is not.
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		// A change in the count reprints every posted notification, not just the new ones.
		if (posted.size() != notifications) {
			notifications = posted.size();
			for (Notification notification : posted) {
				System.out.println("[notification] " + notification.tickerText);
			}
		}
		Host.startWhatTheAppSent();
	}
}
