package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class InitExitClickListener implements DialogInterface.OnClickListener {
    final SdkInitCallback parent;

    InitExitClickListener(SdkInitCallback parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface arg0, int arg1) {
        ((Activity) parent.context).finish();
    }
}
