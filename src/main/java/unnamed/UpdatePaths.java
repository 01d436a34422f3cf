package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

public final class UpdatePaths {

	public final static String sdcardRoot = Environment.getExternalStorageDirectory()+"";
	public final static String updateDir = sdcardRoot + "/update/";
	public final static String getUpdateDir(Context context){
		return sdcardRoot + (context.getApplicationInfo().dataDir) +"/update/";
	}
	public static String serverBaseUrl = GameConfig.getDownloadUrl();
	public static String backupBaseUrl = GameConfig.getLowResUrl();
	public static String lowResBaseUrl = GameConfig.getLowResMd5();

	public static String buildVersionConfUrl(String channelId,String sdkId,int releaseVersion,boolean isLowResServer){
		Log.d("Api.Debug", "Api.Debug version = " + channelId + ",sdkid = " + sdkId + ",releaseVersion =" + releaseVersion);

		return  (isLowResServer == false ? 
				serverBaseUrl + releaseVersion + "/" + sdkId + "/" + channelId + "/NewVersion.conf" : 
					backupBaseUrl + releaseVersion + "/" + sdkId + "/" + channelId + "/NewVersion.conf");
	}

}
