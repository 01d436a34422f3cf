package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Delivers one pointer's down event to the renderer, with id and coordinates captured at
 * construction.
 */
public final class ActionDownRunnable implements Runnable {
	final Cocos2dxGLSurfaceView surfaceView;

	final int touchId;

	final float x;

	final float y;

	public ActionDownRunnable(Cocos2dxGLSurfaceView view, int i, float f,
			float f1) {

		surfaceView = view;
		touchId = i;
		x = f;
		y = f1;
	}

	@Override
	public final void run() {
		surfaceView.mCocos2dxRenderer.handleActionDown(touchId, x, y);
	}

}
