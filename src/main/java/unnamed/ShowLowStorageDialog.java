/*
 * Runnable posted when extraction returns code 3. It shows a storage-low notice whose only button
 * restarts the update check through LowStorageConfirmListener, and it offers no cancel path.
 */
package unnamed;

import android.app.AlertDialog;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class ShowLowStorageDialog implements Runnable{
	final UpdateThread updateThread;

	ShowLowStorageDialog(UpdateThread updateThread) {
		this.updateThread = updateThread;
	}

	public final void run() {
		new AlertDialog.Builder(MainActivity.instance)
        .setTitle(R.string.SDCARD_tips_title)//标题
        .setMessage("存储空间剩余不足，请及时清理，以保证正常安装补丁")  //内容
        .setPositiveButton(R.string.commit, new LowStorageConfirmListener(this))//确定按钮是经的事件
        .show();

	}
}
