/*
 * Runnable posted when extraction returns code 2. It shows a file-missing dialog where Yes clears
 * the update files and rechecks, and No broadcasts "fail".
 */
package unnamed;

import android.app.AlertDialog;

import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.uc.R;

final class ShowMissingFileDialog implements Runnable {
	final UpdateThread updateThread;

	ShowMissingFileDialog(UpdateThread updateThread) {
		this.updateThread = updateThread;
	}

	public final void run() {
		new AlertDialog.Builder(MainActivity.instance).setTitle(R.string.decompress_title)// 标题
		.setMessage("文件不存在，请重新下载！") // 内容
		.setPositiveButton(R.string.YES, new MissingFileRedownloadListener(this))// 确定按钮是经的事件
		.setNeutralButton(R.string.NO, new MissingFileCancelListener(this)).show();
	}
}
