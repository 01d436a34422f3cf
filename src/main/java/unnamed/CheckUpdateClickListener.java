/*
 * Handles the retry button of the failed-update dialog. It shows the "checking" text and the check
 * progress bar on the receiver's activity again, then starts a fresh UpdateChecker on
 * MainActivity.instance, which drives the same update flow over again.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class CheckUpdateClickListener implements android.content.DialogInterface.OnClickListener {
    final UpdateReceiver receiver;

    CheckUpdateClickListener(final UpdateReceiver receiver) {
        this.receiver = receiver;
    }

    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.getUpdateInfoView(receiver.activity).setText(receiver.activity.getString(R.string.checkingUpdate));
        MainActivity.getUpdateCheckBar(receiver.activity).setVisibility(View.VISIBLE);

        (new UpdateChecker(MainActivity.instance)).startCheck();
    }
}
