/*
 * When run, tells the renderer of the stored surface view to handle a resume, so the resume can be
 * queued.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class ResumeRunnable implements Runnable {

	final Cocos2dxGLSurfaceView surfaceView;

	public ResumeRunnable(Cocos2dxGLSurfaceView view) {

		surfaceView = view;
	}

	@Override
	public final void run() {
		surfaceView.mCocos2dxRenderer.handleOnResume();
	}
}
