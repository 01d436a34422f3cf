/*
 * Handles the NO button of the failed-update dialog by finishing the activity held by the given
 * UpdateReceiver.
 */
package unnamed;

import android.content.DialogInterface;

final class FinishClickListener implements android.content.DialogInterface.OnClickListener {
    final UpdateReceiver receiver;

    FinishClickListener(final UpdateReceiver receiver) {
        this.receiver = receiver;
    }

    public final void onClick(DialogInterface dialog, int which) {
        receiver.activity.finish();
    }
}
