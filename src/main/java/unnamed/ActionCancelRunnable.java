/*
 * Wraps a touch-cancel event so it can be queued and run later; run hands the stored pointer id
 * array and x and y arrays to the renderer's handleActionCancel as given.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class ActionCancelRunnable implements Runnable {

	final Cocos2dxGLSurfaceView surfaceView;

	final int[] touchIds;

	final float[] xs;

	final float[] ys;

	public ActionCancelRunnable(Cocos2dxGLSurfaceView view, int[] touchIds,
			float[] xs, float[] ys) {
		surfaceView = view;
		this.touchIds = touchIds;
		this.xs = xs;
		this.ys = ys;
	}

	@Override
	public final void run() {

		surfaceView.mCocos2dxRenderer.handleActionCancel(touchIds, xs, ys);
	}

}
