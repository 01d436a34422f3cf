/*
 * Finishes the activity held as SdkInitCallback's context when the dialog's exit button is
 * clicked, whatever button index arrives. The cast requires that context to be an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class InitExitClickListener implements DialogInterface.OnClickListener {
    final SdkInitCallback parent;

    InitExitClickListener(SdkInitCallback parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ((Activity) parent.context).finish();
    }
}
