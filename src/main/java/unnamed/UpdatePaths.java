/*
 * Builds the storage paths and version-config URLs used by the updater, using base URLs copied
 * from GameConfig.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

public final class UpdatePaths {

	/**
	 * String concatenation turns the external storage File into its path text.
	 */
	public final static String sdcardRoot = Environment.getExternalStorageDirectory()+"";
	public final static String updateDir = sdcardRoot + "/update/";
	public final static String getUpdateDir(Context context){
		// Joins the external storage root, the app's absolute dataDir and "/update/". For example,
		// "/sdcard" + "/data/data/app" gives "/sdcard/data/data/app/update/".
		return sdcardRoot + (context.getApplicationInfo().dataDir) +"/update/";
	}
	/**
	 * These copies are taken once at class initialisation, so GameConfig must be filled before
	 * this class loads.
	 */
	public static String serverBaseUrl = GameConfig.getUpdateUrl();
	public static String backupBaseUrl = GameConfig.getBackupUpdateUrl();
	public static String logUrl = GameConfig.getLogUrl();

	/**
	 * Nothing is inserted after the base, so the base must end in "/". For example, releaseVersion
	 * 3, channel "7" and version "1.2" give base + "3/7/1.2/NewVersion.conf".
	 */
	public static String buildVersionConfUrl(String resVersion,String channelIdSub,int releaseVersion,boolean isBackupServer){
		Log.d("Api.Debug", "Api.Debug version = " + resVersion + ",sdkid = " + channelIdSub + ",releaseVersion =" + releaseVersion);

		return  (isBackupServer == false ? 
				serverBaseUrl + releaseVersion + "/" + channelIdSub + "/" + resVersion + "/NewVersion.conf" : 
					backupBaseUrl + releaseVersion + "/" + channelIdSub + "/" + resVersion + "/NewVersion.conf");
	}

}
