/*
 * Receives the UC SDK init result. Code 0 shows a success toast and sets UCSdkManager.initialized.
 * Code -100 shows a failure toast, clears initialized and opens a dialog whose cancel and exit
 * button both finish the activity through InitCancelListener and InitExitClickListener. Any other
 * code changes nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;

final class SdkInitCallback implements UCCallbackListener {
    final Context context;

    SdkInitCallback(Context context) {
        this.context = context;
    }

    public final void callback(int statusCode, Object data) {
        // The data is cast to String, then printed to standard output.
        String msg = (String) data;
        System.out.println("msg:" + msg);
        switch (statusCode) {
        case 0:
            Toast.makeText(context, "初始化资源包成功!", Toast.LENGTH_SHORT).show();
            UCSdkManager.initialized = true;
            break;
        case -100:
            Toast.makeText(context, "初始化资源包失败,请重新进入游戏。", Toast.LENGTH_SHORT).show();
            // The dialog is built on context, which the two listeners later cast to Activity.
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("神魔");
            alert.setMessage("初始化资源失败，请检查网络问题，再重新启动游戏。");
            alert.setOnCancelListener(new InitCancelListener(this));
            alert.setNegativeButton("退出游戏", new InitExitClickListener(this)).show();
            UCSdkManager.initialized = false;
            break;
        default:
            break;
        }
    }
}
