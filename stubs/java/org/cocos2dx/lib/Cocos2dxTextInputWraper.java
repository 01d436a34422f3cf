/*
 * Stand-in for the cocos2d-x engine's text watcher (org.cocos2dx.lib): it hands what is typed in
 * the edit text on to the game view, as insertions and deletions against the origin text.
 */
package org.cocos2dx.lib;

import android.text.Editable;
import android.text.TextWatcher;

public class Cocos2dxTextInputWraper implements TextWatcher {
	private final Cocos2dxGLSurfaceView mView;
	private String mText = "";

	public Cocos2dxTextInputWraper(Cocos2dxGLSurfaceView view) {
		mView = view;
	}

	public void setOriginText(String text) {
		mText = text;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String now = s.toString();
		if (now.startsWith(mText)) {
			if (now.length() > mText.length()) {
				mView.insertText(now.substring(mText.length()));
			}
		} else {
			for (int i = now.length(); i < mText.length(); i++) {
				mView.deleteBackward();
			}
		}
		mText = now;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
