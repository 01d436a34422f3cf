/*
 * Runnable posted at the start of extraction that shows a short toast warning the user not to
 * touch the SD card while files are being extracted.
 */
package unnamed;

import android.widget.Toast;

import com.prirotor.shenmo.MainActivity;

final class ShowDecompressingToast implements Runnable{
	final UpdateThread updateThread;

	ShowDecompressingToast(UpdateThread updateThread) {
		this.updateThread = updateThread;
	}

	public final void run() {
		Toast.makeText(MainActivity.instance,"正在解压文件，请勿操作SD卡", Toast.LENGTH_SHORT).show();
	}
}
