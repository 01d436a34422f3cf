/*
 * Stand-in for the cocos2d-x engine's game view (org.cocos2dx.lib). It renders nothing: a plain
 * coloured view whose events reach the renderer through the project's runnables in package
 * unnamed; there is no GL thread, so a queued event runs at once.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import unnamed.ActionCancelRunnable;
import unnamed.ActionDownRunnable;
import unnamed.ActionMoveRunnable;
import unnamed.ActionPointerDownRunnable;
import unnamed.ActionPointerUpRunnable;
import unnamed.ActionUpRunnable;
import unnamed.DeleteBackwardRunnable;
import unnamed.InsertTextRunnable;
import unnamed.KeyDownRunnable;
import unnamed.PauseRunnable;
import unnamed.ResumeRunnable;
import unnamed.SoftInputHandler;

/**
 * Extends a plain View rather than GLSurfaceView, so onResume and onPause only queue the engine's
 * resume and pause events with no surface behind them. The renderer is made along with the view
 * instead of being handed in. Each new view replaces the static view, text watcher and keyboard
 * handler that openIMEKeyboard and closeIMEKeyboard use.
 */
public class Cocos2dxGLSurfaceView extends View {
	public static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	public static Cocos2dxTextInputWraper sCocos2dxTextInputWraper;
	private static Handler sHandler;

	public Cocos2dxRenderer mCocos2dxRenderer = new Cocos2dxRenderer();
	public EditText mCocos2dxEditText;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0x20, 0x60, 0x30));
		setFocusableInTouchMode(true);
		mCocos2dxGLSurfaceView = this;
		sCocos2dxTextInputWraper = new Cocos2dxTextInputWraper(this);
		sHandler = new SoftInputHandler(this);
	}

	public void queueEvent(Runnable event) {
		event.run();
	}

	public void onResume() {
		queueEvent(new ResumeRunnable(this));
	}

	public void onPause() {
		queueEvent(new PauseRunnable(this));
	}

	/** What the engine calls to show the keyboard with a text (message 2). */
	public static void openIMEKeyboard(String text) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = text;
		sHandler.sendMessage(msg);
	}

	/** What the engine calls to hide the keyboard (message 3). */
	public static void closeIMEKeyboard() {
		Message msg = new Message();
		msg.what = 3;
		sHandler.sendMessage(msg);
	}

	public void insertText(String text) {
		queueEvent(new InsertTextRunnable(this, text));
	}

	public void deleteBackward() {
		queueEvent(new DeleteBackwardRunnable(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = event.getPointerCount();
		int[] ids = new int[count];
		float[] xs = new float[count];
		float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent(new ActionPointerDownRunnable(this, ids[index], xs[index], ys[index]));
			break;
		case MotionEvent.ACTION_POINTER_UP:
			queueEvent(new ActionPointerUpRunnable(this, ids[index], xs[index], ys[index]));
			break;
		case MotionEvent.ACTION_DOWN:
			queueEvent(new ActionDownRunnable(this, ids[0], xs[0], ys[0]));
			break;
		case MotionEvent.ACTION_UP:
			queueEvent(new ActionUpRunnable(this, ids[0], xs[0], ys[0]));
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent(new ActionMoveRunnable(this, ids, xs, ys));
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new ActionCancelRunnable(this, ids, xs, ys));
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			queueEvent(new KeyDownRunnable(this, keyCode));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
