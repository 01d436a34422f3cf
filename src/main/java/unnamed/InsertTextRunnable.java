/*
 * Queues typed text for the renderer; run passes the stored string unchanged to handleInsertText
 * on the surface view's renderer.
 */
package unnamed;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class InsertTextRunnable implements Runnable {
	final Cocos2dxGLSurfaceView surfaceView;

	final String text;

	public InsertTextRunnable(Cocos2dxGLSurfaceView view, String text) {

		surfaceView = view;
		this.text = text;
	}

	@Override
	public final void run() {
		surfaceView.mCocos2dxRenderer.handleInsertText(text);
	}
}
