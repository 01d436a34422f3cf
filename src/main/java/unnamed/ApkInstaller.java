package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class ApkInstaller {
	/**
	 * The intent that asks the package installer to install the APK file at the path.
	 */
	public static Intent installIntent(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
