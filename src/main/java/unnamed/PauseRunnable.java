/*
 * When run, tells the renderer of the stored surface view to handle a pause, so the pause can be
 * queued.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class PauseRunnable implements Runnable {
	final Cocos2dxGLSurfaceView surfaceView;

	public PauseRunnable(Cocos2dxGLSurfaceView view) {

		surfaceView = view;
	}

	@Override
	public final void run() {
		surfaceView.mCocos2dxRenderer.handleOnPause();
	}
}
