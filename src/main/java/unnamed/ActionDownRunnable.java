/*
 * Holds one pointer's id and position from a touch-down and, when run, passes them to the
 * renderer's handleActionDown, so the event can be queued and delivered later.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class ActionDownRunnable implements Runnable {
	final Cocos2dxGLSurfaceView surfaceView;

	final int touchId;

	final float x;

	final float y;

	public ActionDownRunnable(Cocos2dxGLSurfaceView view, int touchId, float x,
			float y) {

		surfaceView = view;
		this.touchId = touchId;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void run() {
		surfaceView.mCocos2dxRenderer.handleActionDown(touchId, x, y);
	}

}
