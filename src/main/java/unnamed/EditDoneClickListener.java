/*
 * Click handler for the edit box dialog's done button: it passes the entered text to
 * Cocos2dxHelper, closes the keyboard and dismisses the dialog.
 */
package unnamed;

import android.view.View;

import org.cocos2dx.lib.Cocos2dxEditBoxDialog;
import org.cocos2dx.lib.Cocos2dxHelper;

public final class EditDoneClickListener implements View.OnClickListener {
  final Cocos2dxEditBoxDialog dialog;

  public EditDoneClickListener(Cocos2dxEditBoxDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // The text is read before dismissing, while the dialog's field is still live.
    Cocos2dxHelper.setEditTextDialogResult(this.dialog.mInputEditText.getText().toString());
    this.dialog.closeKeyboard();
    this.dialog.dismiss();
  }
}
