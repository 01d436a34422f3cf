/*
 * Finishes the activity held as SdkInitCallback's context when the init-failure dialog is
 * cancelled. That context must be an Activity, or the cast throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class InitCancelListener implements DialogInterface.OnCancelListener {
    final SdkInitCallback parent;

    InitCancelListener(SdkInitCallback parent) {
        this.parent = parent;
    }

    public final void onCancel(DialogInterface dialog) {
        ((Activity) parent.context).finish();
    }
}
