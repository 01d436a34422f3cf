/*
 * Stores a touch-up pointer id with its x and y and, when run, passes them to the renderer's
 * handleActionUp so the release reaches the renderer later.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class ActionUpRunnable implements Runnable {

	final Cocos2dxGLSurfaceView surfaceView;

	final int touchId;

	final float x;

	final float y;

	public ActionUpRunnable(Cocos2dxGLSurfaceView view, int touchId, float x, float y) {

		surfaceView = view;
		this.touchId = touchId;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void run() {

		surfaceView.mCocos2dxRenderer.handleActionUp(touchId, x, y);
	}

}
