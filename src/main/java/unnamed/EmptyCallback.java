/*
 * UC SDK callback that ignores every status code and data value.
 */
package unnamed;

import cn.uc.gamesdk.UCCallbackListener;

final class EmptyCallback implements UCCallbackListener {

	@Override
	public void callback(int statusCode, Object data) {
	}

}
