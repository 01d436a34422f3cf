package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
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
    // Any IME action submits. IME_NULL comes from a hardware Enter, and it submits only on key-down
    // so that the key-up does not submit twice.
    if ((actionId != EditorInfo.IME_NULL) || ((actionId == EditorInfo.IME_NULL) && (event != null)
        && (event.getAction() == KeyEvent.ACTION_DOWN)))
    {
      Cocos2dxHelper.setEditTextDialogResult(this.dialog.mInputEditText.getText().toString());
      this.dialog.closeKeyboard();
      this.dialog.dismiss();
      return true;
    }
    return false;
  }
}
