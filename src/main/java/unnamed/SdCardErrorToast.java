/*
 * Storage-error toast, posted to the UI thread from the background download.
 */
package unnamed;

import android.widget.Toast;

import com.prirotor.shenmo.MainActivity;

final class SdCardErrorToast implements Runnable {
	@Override
	public final void run() {
		Toast.makeText(MainActivity.instance, "SD卡不可读写，请检查再重试",
				Toast.LENGTH_SHORT).show();

	}
}
