/*
 * Dialog button handler that marks the game as exiting and finishes the activity held by the
 * owning MainHandler.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.GameActivity;

final class ExitDialogClickListener
  implements DialogInterface.OnClickListener
{
  final MainHandler owner;

  ExitDialogClickListener(MainHandler handler)
  {
    this.owner = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The flag is set before finish so that it is already true once the activity starts closing.
    GameActivity.exiting = true;
    this.owner.activity.finish();
  }
}
