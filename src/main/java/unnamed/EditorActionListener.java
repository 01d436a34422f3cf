package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxEditBoxDialog;
import org.cocos2dx.lib.Cocos2dxHelper;

public final class EditorActionListener implements TextView.OnEditorActionListener {
  final Cocos2dxEditBoxDialog dialog;

  public EditorActionListener(Cocos2dxEditBoxDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    // Any nonzero IME action submits. Action id 0 comes from a hardware Enter, and it submits only
    // on key-down (0) so that the key-up does not submit twice.
    if ((actionId != 0) || ((actionId == 0) && (event != null) && (event.getAction() == 0)))
    {
      Cocos2dxHelper.setEditTextDialogResult(this.dialog.mInputEditText.getText().toString());
      this.dialog.closeKeyboard();
      this.dialog.dismiss();
      return true;
    }
    return false;
  }
}
