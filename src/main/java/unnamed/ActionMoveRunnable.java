/*
 * Captures a move event's pointer id array and its x and y arrays and, when run, forwards the same
 * array references to the renderer's handleActionMove.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class ActionMoveRunnable implements Runnable {
	final Cocos2dxGLSurfaceView surfaceView;

	final int[] touchIds;

	final float[] xs;

	final float[] ys;

	public ActionMoveRunnable(Cocos2dxGLSurfaceView view, int[] touchIds, float[] xs,
			float[] ys) {

		surfaceView = view;
		this.touchIds = touchIds;
		this.xs = xs;
		this.ys = ys;
	}

	@Override
	public final void run() {

		surfaceView.mCocos2dxRenderer.handleActionMove(touchIds, xs, ys);
	}
}
