/*
 * Runnable posted through UpdateChecker's handler to offer a low-resolution resource pack on small
 * screens. It keeps the pack URL and all the split server response items, so either button can
 * continue the flow.
 */
package unnamed;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class PatchPromptDialog implements Runnable {
	final UpdateChecker owner;
	final String url;
	final String[] patchLines;

	PatchPromptDialog(UpdateChecker owner, String url, String[] patchLines) {
		this.owner = owner;
		this.url = url;
		this.patchLines = patchLines;
	}

	@Override
	public final void run() {
		// Yes starts the pack download; No falls back to normal version handling with the full
		// patchLines array.
		new android.app.AlertDialog.Builder(this.owner.activity)
				.setTitle("系统提示")
				.setMessage("针对当前手机性能，下载此游戏补丁可以获得更顺畅的游戏体验！")
				.setPositiveButton(
						MainActivity.instance.getString(R.string.YES),
						new PatchPromptYesListener(this))
				.setNeutralButton(
						MainActivity.instance.getString(R.string.NO),
						new PatchPromptNoListener(this)).show();
	}
}
