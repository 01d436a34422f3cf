/*
 * UC SDK payment callback that shows a short toast for three status codes: -10 (SDK not
 * initialised), 0 (order placed) and -500 (payment exited). Any other code shows nothing.
 */
package unnamed;

import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;

import com.prirotor.shenmo.GameActivity;

final class PayResultCallback implements UCCallbackListener {

	@Override
	public void callback(int statusCode, Object data) {
		if (statusCode == -10) {
			Toast.makeText(GameActivity.activity, "没有初始化UCsdk", Toast.LENGTH_SHORT).show();
		}
		if (statusCode == 0) {
			Toast.makeText(GameActivity.activity, "下单成功", Toast.LENGTH_SHORT).show();
		}
		if (statusCode == -500) {
			Toast.makeText(GameActivity.activity, "退出充值", Toast.LENGTH_SHORT).show();
		}
	}

}
