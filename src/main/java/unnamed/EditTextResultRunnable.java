/*
 * When run, hands the stored bytes unchanged to the static
 * Cocos2dxHelper.nativeSetEditTextDialogResult.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxHelper;

public final class EditTextResultRunnable implements Runnable {

	final byte[] data;

	public EditTextResultRunnable(byte[] data) {

		this.data = data;
	}

	@Override
	public final void run() {

		Cocos2dxHelper.nativeSetEditTextDialogResult(data);
	}
}
