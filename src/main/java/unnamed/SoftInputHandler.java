/*
 * Handles keyboard messages for the surface view's edit text: what 3 hides the soft keyboard, and
 * what 2 fills the field with the String in msg.obj and shows the keyboard; other codes are
 * ignored. Both cases do nothing when the edit text is null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class SoftInputHandler extends Handler {
	final Cocos2dxGLSurfaceView surfaceView;

	public SoftInputHandler(Cocos2dxGLSurfaceView view) {
		super();
		surfaceView = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			// hide the soft keyboard
			case 3:
				if (surfaceView.mCocos2dxEditText != null) {
					surfaceView.mCocos2dxEditText
							.removeTextChangedListener(Cocos2dxGLSurfaceView.sCocos2dxTextInputWraper);
					// The input method service comes from the static surface view's context, not
					// from surfaceView.
					InputMethodManager imm = (InputMethodManager) Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(surfaceView.mCocos2dxEditText
							.getWindowToken(), 0);
					Log.d("Api.Debug", "GLSurfaceView HideSoftInput");
				}
				break;

			// show the soft keyboard with the given text
			case 2:
				// Showing also needs requestFocus to succeed. The text watcher is detached during
				// setText and append so those programmatic edits are not reported to it, is given
				// the starting text, and is attached again.
				if ((surfaceView.mCocos2dxEditText != null)
						&& surfaceView.mCocos2dxEditText.requestFocus()) {
					surfaceView.mCocos2dxEditText
							.removeTextChangedListener(Cocos2dxGLSurfaceView.sCocos2dxTextInputWraper);
					surfaceView.mCocos2dxEditText.setText("");
					String text = (String) msg.obj;
					surfaceView.mCocos2dxEditText.append(text);
					Cocos2dxGLSurfaceView.sCocos2dxTextInputWraper
							.setOriginText(text);
					surfaceView.mCocos2dxEditText
							.addTextChangedListener(Cocos2dxGLSurfaceView.sCocos2dxTextInputWraper);
					InputMethodManager imm = (InputMethodManager) Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(surfaceView.mCocos2dxEditText, 0);
					Log.d("Api.Debug", "GLSurfaceView showSoftInput");
				}
				break;

			default:
				break;
		}
	}
}
