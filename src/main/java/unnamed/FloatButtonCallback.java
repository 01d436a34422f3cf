/*
 * UC SDK callback for the floating button, which only writes the status code and data to the debug
 * log.
 */
package unnamed;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

final class FloatButtonCallback implements UCCallbackListener {
	final UpdateController owner;

	FloatButtonCallback(UpdateController controller){
		owner = controller;
	}
	

	@Override
	public void callback(int statusCode, Object data) {
		// A null data value passes the cast and is printed as "null".
		Log.d(("Api.Debug"), "SelectServerActivity`floatButton Callback " + "statusCode == "
				+ statusCode + "  data == " + (String) data);
	}

}
