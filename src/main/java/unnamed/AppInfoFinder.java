/*
 * Looks up an installed application by its process name. The constructor reads the package
 * manager's installed-application list once, with the GET_UNINSTALLED_PACKAGES flag.
 * findByProcessName then scans that list in order and returns the first entry whose processName
 * matches, or null when the name is null or nothing matches.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

final class AppInfoFinder {
	/**
	 * Raw list of ApplicationInfo read at construction; apps installed later are not seen by this
	 * instance.
	 */
	private List installedApps;

	public AppInfoFinder(Activity activity) {
		installedApps = activity.getApplicationContext().getPackageManager()
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}

	public final ApplicationInfo findByProcessName(String processName) {
		if (processName != null) {
			Iterator appIter = installedApps.iterator();

			while (true) {
				if (!appIter.hasNext()) {
					return null;
				}

				ApplicationInfo appInfo = (ApplicationInfo) appIter.next();
				if (processName.equals(appInfo.processName))
					return appInfo;
			}
		} else {
			return null;
		}
	}
}
