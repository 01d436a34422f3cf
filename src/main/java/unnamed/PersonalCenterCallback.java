/*
 * UC SDK personal-center callback that shows a toast for -10 (SDK not initialised), -11 (log in
 * first) and 0 (left the personal center). Other codes are silent.
 */
package unnamed;

import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;

import com.prirotor.shenmo.GameActivity;

final class PersonalCenterCallback implements UCCallbackListener {

	@Override
	public void callback(int statusCode, Object data) {
		if (statusCode == -10) {
			Toast.makeText(GameActivity.activity, "没有初始化UCsdk", Toast.LENGTH_SHORT).show();
		} else if (statusCode == -11) {
			Toast.makeText(GameActivity.activity, "请先登陆后操作", Toast.LENGTH_SHORT).show();
		} else if (statusCode == 0) {
			Toast.makeText(GameActivity.activity, "退出个人中心", Toast.LENGTH_SHORT).show();
		}
	}

}
