/*
 * Runnable posted by handleVersionInfo when the installed APK's code is older than the server's
 * and no APK download is running. It asks whether to download the new APK, keeping the URL,
 * version name and force flag for its listeners.
 */
package unnamed;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class UpdatePromptDialog implements Runnable {
	final UpdateChecker owner;
	final String url;
	final String newVersion;
	/**
	 * Nonzero means a forced update; only UpdatePromptNoListener reads it, to choose its message.
	 */
	final int force;

	UpdatePromptDialog(UpdateChecker owner, String url, String newVersion,
			int force) {
		this.owner = owner;
		this.url = url;
		this.newVersion = newVersion;
		this.force = force;
	}

	@Override
	public final void run() {
		new android.app.AlertDialog.Builder(this.owner.activity)
				.setTitle(MainActivity.instance.getString(R.string.checkUpdate))
				.setMessage(
						MainActivity.instance.getString(R.string.findNewVersion))
				.setPositiveButton(
						MainActivity.instance.getString(R.string.YES),
						new UpdatePromptYesListener(this))
				.setNeutralButton(
						MainActivity.instance.getString(R.string.NO),
						new UpdatePromptNoListener(this)).show();
	}
}
