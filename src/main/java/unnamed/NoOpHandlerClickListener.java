/*
 * Dialog click listener whose onClick takes no action for any dialog or button; it only holds the
 * Cocos2dxHandler it was given.
 */
package unnamed;

import android.content.DialogInterface;

import org.cocos2dx.lib.Cocos2dxHandler;

public final class NoOpHandlerClickListener implements DialogInterface.OnClickListener {

	final Cocos2dxHandler handler;

	public NoOpHandlerClickListener(Cocos2dxHandler handler) {

		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
