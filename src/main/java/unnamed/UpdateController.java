package unnamed;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

import com.prirotor.shenmo.GameActivity;

/**
 * Runs on the game screen once the SDK is initialised: shows the SDK's floating button.
 */
final class UpdateController implements Runnable {
	@Override
	public final void run() {
		try {
			UCGameSDK.defaultSDK().createFloatButton(GameActivity.activity,
					new FloatButtonCallback(this));
			UCGameSDK.defaultSDK().showFloatButton(GameActivity.activity, 100, 50, true);
		} catch (UCCallbackListenerNullException e) {
			Log.d("Api.Debug", "floatButton " + e.getMessage());
		}
	}
}
