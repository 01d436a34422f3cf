/*
 * Handles the UC SDK login result for one activity. Code 0 logs the login, shows a success toast,
 * stores the SDK sid and the logged-in flag in UCSdkManager's static fields, then starts
 * GameActivity. Code -600 shows a logged-out hint only while loggedIn is false, code -10 shows a
 * login-module failure toast, and every other code is ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import com.prirotor.shenmo.GameActivity;
import com.prirotor.shenmo.MainActivity;

final class LoginCallback implements UCCallbackListener {
    final Activity activity;

    LoginCallback(Activity activity) {
        this.activity = activity;
    }

    public final void callback(int code, Object msg) {
        if (code == 0) {
            MainActivity.sendLog(MainActivity.logTypeLogin, "");
            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
            // Stored before GameActivity starts, so UCSdkManager.buildRequestJson can include the
            // sid from then on.
            UCSdkManager.sid = UCGameSDK.defaultSDK().getSid();
            UCSdkManager.loggedIn = true;
            Intent intent = new Intent();
            intent.setClass(activity, GameActivity.class);
            activity.startActivity(intent);
        }

        if (code == -600 && !UCSdkManager.loggedIn) {
            Toast.makeText(activity, "已退出登录,点击画面再次登录。", Toast.LENGTH_SHORT).show();
        }

        if (code == -10) {
            Toast.makeText(activity, "很抱歉!初始化UC登录模块失败!", Toast.LENGTH_SHORT).show();
        }
    }
}
