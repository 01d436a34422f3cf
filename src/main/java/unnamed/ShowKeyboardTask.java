/*
 * Runnable that focuses the dialog's text field, puts the cursor after its last character and
 * opens the keyboard.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxEditBoxDialog;

public final class ShowKeyboardTask implements Runnable {
  final Cocos2dxEditBoxDialog dialog;

  public ShowKeyboardTask(Cocos2dxEditBoxDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void run()
  {
    // Focus comes first so the keyboard opens for this field.
    this.dialog.mInputEditText.requestFocus();
    this.dialog.mInputEditText.setSelection(this.dialog.mInputEditText.length());
    this.dialog.openKeyboard();
  }
}
