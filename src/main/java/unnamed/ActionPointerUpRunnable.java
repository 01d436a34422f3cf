package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Same renderer call as ActionUpRunnable with the same captured id and coordinates.
 */
public final class ActionPointerUpRunnable implements Runnable {

	final Cocos2dxGLSurfaceView surfaceView;

	final int touchId;

	final float x;

	final float y;

	public ActionPointerUpRunnable(Cocos2dxGLSurfaceView view, int i, float f,
			float f1) {

		surfaceView = view;
		touchId = i;
		x = f;
		y = f1;
	}

	@Override
	public final void run() {

		surfaceView.mCocos2dxRenderer.handleActionUp(touchId, x, y);
	}

}
