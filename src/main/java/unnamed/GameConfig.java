package unnamed;

public final class GameConfig {
	//游戏的版本号
	private static int versionCode = 0;
	//服务器地址
	private static String serverUrl = "";
	
	//辅助服务器地址
	private static String backupUrl = "";
	//sdk标识
	private static String sdkId = "";
	//渠道号
	private static String channelId ="";
	private static int releaseVersion = 0;
	
	//补丁号（小版本号）
	private static int patchCode = -1;
	
	private static String userId;
	
	private static String appKey = "";
	private static String secretKey = "";
	private static String downloadUrl = "";
	private static String lowResUrl = "";
	private static String lowResMd5 = "";
	
	private static int lastState = -1;

	private static String token = "";
	
	private static String sdkTag = "";
	private static String packageName = "";
	
	public static int getVersionCode() {
		return versionCode;
	}
	public static void setVersionCode(int versionCode) {
		GameConfig.versionCode = versionCode;
	}
	public static void setServerUrl(String serverUrl) {
		GameConfig.serverUrl = serverUrl;
	}
	public static int getReleaseVersion() {
		return releaseVersion;
	}
	public static void setReleaseVersion(int releaseVersion) {
		GameConfig.releaseVersion = releaseVersion;
	}
	public static void setBackupUrl(String backupUrl) {
		GameConfig.backupUrl = backupUrl;
	}
	public static String getServerUrl() {
		return serverUrl;
	}
	public static void setPatchCode(int patchCode) {
		GameConfig.patchCode = patchCode;
	}
	public static void setSdkId(String sdkId) {
		GameConfig.sdkId = sdkId;
	}
	public static String getBackupUrl() {
		return backupUrl;
	}
	public static void setLastState(int lastState) {
		GameConfig.lastState = lastState;
	}
	public static void setChannelId(String channelId) {
		GameConfig.channelId = channelId;
	}
	public static String getSdkId() {
		return sdkId;
	}
	public static void setAppKey(String appKey) {
		GameConfig.appKey = appKey;
	}
	public static String getChannelId() {
		return channelId;
	}
	public static void setSecretKey(String secretKey) {
		GameConfig.secretKey = secretKey;
	}
	public static String getDownloadUrl() {
		return downloadUrl;
	}
	public static void setDownloadUrl(String downloadUrl) {
		GameConfig.downloadUrl = downloadUrl;
	}
	public static String getLowResUrl() {
		return lowResUrl;
	}
	public static void setLowResUrl(String lowResUrl) {
		GameConfig.lowResUrl = lowResUrl;
	}
	public static String getLowResMd5() {
		return lowResMd5;
	}
	public static void setLowResMd5(String lowResMd5) {
		GameConfig.lowResMd5 = lowResMd5;
	}
	public static String getSdkTag() {
		return sdkTag;
	}
	public static void setUserId(String userId) {
		GameConfig.userId = userId;
	}
	public static String getPackageName() {
		return packageName;
	}
	public static void setToken(String token) {
		GameConfig.token = token;
	}
	public static void setSdkTag(String sdkTag) {
		GameConfig.sdkTag = sdkTag;
	}
	public static void setPackageName(String packageName) {
		GameConfig.packageName = packageName;
	}
	
}
