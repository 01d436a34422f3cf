/*
 * Retry button: builds a new task over the same list, since an AsyncTask instance can execute only
 * once.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final DownloadTask task;

	RetryClickListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new DownloadTask(task.context).execute(new ArrayList[]{task.tasks});
	}
}
