/*
 * Deferred backspace: when run, it tells the renderer of the stored surface view to handle a
 * backward delete, carrying no text of its own.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class DeleteBackwardRunnable implements Runnable {

	final Cocos2dxGLSurfaceView surfaceView;

	public DeleteBackwardRunnable(Cocos2dxGLSurfaceView view) {

		surfaceView = view;
	}

	@Override
	public final void run() {
		surfaceView.mCocos2dxRenderer.handleDeleteBackward();
	}
}
