/*
 * Stand-in for the cocos2d-x engine's edit box dialog (org.cocos2dx.lib): an edit text and a done
 * button, joined to the project's listeners in package unnamed.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.EditDoneClickListener;
import unnamed.EditorActionListener;
import unnamed.ShowKeyboardTask;

/**
 * Shows only an edit text holding the message and an OK button; unlike the cocos2d-x dialog, it
 * takes no title, input mode, flags, return type or length limit.
 */
public class Cocos2dxEditBoxDialog extends Dialog {
	public EditText mInputEditText;
	private final String mMessage;

	public Cocos2dxEditBoxDialog(Context context, String message) {
		super(context);
		mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		mInputEditText = new EditText(getContext());
		mInputEditText.setText(mMessage);
		mInputEditText.setOnEditorActionListener(new EditorActionListener(this));
		Button done = new Button(getContext());
		done.setText(android.R.string.ok);
		done.setOnClickListener(new EditDoneClickListener(this));
		layout.addView(mInputEditText);
		layout.addView(done);
		setContentView(layout);
		mInputEditText.post(new ShowKeyboardTask(this));
	}

	public void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInputEditText, 0);
	}

	public void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}
}
