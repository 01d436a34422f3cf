/*
 * Declining the resource pack resumes the ordinary version comparison, passing the whole
 * semicolon-split response to UpdateChecker.handleVersionInfo.
 */
package unnamed;

import android.content.DialogInterface;

final class PatchPromptNoListener implements DialogInterface.OnClickListener {
	final PatchPromptDialog owner;

	PatchPromptNoListener(PatchPromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		UpdateChecker.invokeHandleVersionInfo(this.owner.owner, this.owner.patchLines);
	}
}
