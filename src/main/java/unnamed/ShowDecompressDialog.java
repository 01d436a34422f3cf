/*
 * Runnable that UpdateThread posts to the UI thread when extraction returns code 1. It shows a
 * dialog whose Yes button restarts extraction through DecompressConfirmListener and whose No
 * button broadcasts "fail" through DecompressCancelListener.
 */
package unnamed;

import android.app.AlertDialog;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class ShowDecompressDialog implements Runnable{
	final UpdateThread updateThread;

	ShowDecompressDialog(UpdateThread updateThread) {
		this.updateThread = updateThread;
	}

	public final void run() {
		new AlertDialog.Builder(MainActivity.instance).setTitle(R.string.decompress_title)// 标题
		.setMessage(R.string.decompress_msg) // 内容
		.setPositiveButton(R.string.YES, new DecompressConfirmListener(this))// 确定按钮是经的事件
		.setNeutralButton(R.string.NO, new DecompressCancelListener(this)).show();
	}
}
