/*
 * Runnable posted by handleVersionInfo when the server's resource version name is newer, the force
 * flag is 0 and at least one patch entry exists. It asks the user whether to download; patchLines
 * holds only the response items from index 4 on.
 */
package unnamed;

import android.app.AlertDialog;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class PatchUpdateDialog implements Runnable {
	final UpdateChecker owner;
	final String[] patchLines;
	final String newVersion;

	PatchUpdateDialog(UpdateChecker owner, String[] patchLines,
			String newVersion) {
		this.owner = owner;
		this.patchLines = patchLines;
		this.newVersion = newVersion;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(this.owner.activity)
				.setTitle(
						MainActivity.instance.getString(R.string.checkUpdate2))
				.setMessage(
						MainActivity.instance.getString(R.string.findNewPatch))
				.setPositiveButton(
						MainActivity.instance.getString(R.string.YES),
						new PatchUpdateYesListener(this))
				.setNeutralButton(
						MainActivity.instance.getString(R.string.NO),
						new PatchUpdateNoListener(this)).show();
	}
}
