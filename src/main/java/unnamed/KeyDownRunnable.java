/*
 * Deferred key press: run forwards the stored Android key code to the renderer's handleKeyDown on
 * the captured surface view.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class KeyDownRunnable implements Runnable {
	final int keyCode;

	final Cocos2dxGLSurfaceView surfaceView;

	public KeyDownRunnable(Cocos2dxGLSurfaceView view, int keyCode) {

		surfaceView = view;
		this.keyCode = keyCode;
	}

	@Override
	public final void run() {
		surfaceView.mCocos2dxRenderer.handleKeyDown(keyCode);
	}
}
