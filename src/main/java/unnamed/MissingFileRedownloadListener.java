/*
 * Redownload button of the missing-file prompt. It first calls deleteUpdateFiles on the update
 * directory and then starts a fresh UpdateChecker check.
 */
package unnamed;

import android.content.DialogInterface;

import com.prirotor.shenmo.MainActivity;

final class MissingFileRedownloadListener implements DialogInterface.OnClickListener {
	final ShowMissingFileDialog parent;
	
	MissingFileRedownloadListener(ShowMissingFileDialog owner) {
		parent = owner;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) {
		parent.updateThread.deleteUpdateFiles();
		new UpdateChecker(MainActivity.instance).startCheck();
	}
}
