/*
 * Holds one pointer-down touch, with its pointer id and coordinates, and when run passes it
 * unchanged to the surface view's renderer as an action-down.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class ActionPointerDownRunnable implements Runnable {
	final Cocos2dxGLSurfaceView surfaceView;

	final int touchId;

	final float x;

	final float y;

	public ActionPointerDownRunnable(Cocos2dxGLSurfaceView view, int touchId, float x,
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
