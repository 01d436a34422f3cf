/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib), which the game's own build
 * brings and this project does not have. Plain: it shows a game view and a loading overlay, and
 * hands the engine's calls to the project's glue in package unnamed.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.HideLoadingTask;
import unnamed.ShowLoadingTask;

public class Cocos2dxActivity extends Activity {
	private static Cocos2dxActivity sContext;

	/** The loading overlay; its text view has the id textView1 of the app's resources. */
	public View fullLoadingView;

	public Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		FrameLayout frame = new FrameLayout(this);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		frame.addView(mGLSurfaceView);
		// the engine's hidden edit text that the soft keyboard types into
		EditText edit = new EditText(this);
		frame.addView(edit, new FrameLayout.LayoutParams(1, 1));
		mGLSurfaceView.mCocos2dxEditText = edit;

		FrameLayout loading = new FrameLayout(this);
		loading.setBackgroundColor(Color.BLACK);
		TextView text = new TextView(this);
		text.setId(getResources().getIdentifier("textView1", "id", getPackageName()));
		text.setTextColor(Color.WHITE);
		loading.addView(text);
		loading.setVisibility(View.GONE);
		fullLoadingView = loading;
		frame.addView(loading);
		setContentView(frame);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
	}

	/** What the game's native code calls to show the loading overlay with a text. */
	public static void showLoadingView(String message) {
		sContext.runOnUiThread(new ShowLoadingTask(sContext, message));
	}

	/** What the game's native code calls to hide the loading overlay. */
	public static void closeLoadingView() {
		sContext.runOnUiThread(new HideLoadingTask(sContext));
	}
}
