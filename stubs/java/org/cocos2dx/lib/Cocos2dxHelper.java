/*
 * Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib). The native side is not here:
 * the edit box's result is kept as the game's code would receive it.
 */
package org.cocos2dx.lib;

import java.nio.charset.StandardCharsets;

import unnamed.EditTextResultRunnable;

public class Cocos2dxHelper {
	/** The last text the edit box handed to the game. */
	public static String editTextResult;

	public static void setEditTextDialogResult(String result) {
		Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.queueEvent(
				new EditTextResultRunnable(result.getBytes(StandardCharsets.UTF_8)));
	}

	public static void nativeSetEditTextDialogResult(byte[] bytes) {
		editTextResult = new String(bytes, StandardCharsets.UTF_8);
	}
}
