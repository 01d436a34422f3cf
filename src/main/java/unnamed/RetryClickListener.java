package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final DownloadTask task;

	RetryClickListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context cx = task.context;
		Context cx2 = task.context;
		new DownloadTask(cx).execute(new ArrayList[]{task.tasks});
	}
}
