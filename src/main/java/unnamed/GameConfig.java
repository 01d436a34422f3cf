/*
 * Process-wide static store for channel, SDK, game and server settings, filled through setters and
 * read back through static getters with no checks on the values. Every string field starts empty
 * except luntanUrl, which starts null; sdkId and releaseVersion start at 0, and isToNetApn and
 * checkCmApn start at -1. UpdatePaths copies the update, backup and log URLs into its own static
 * fields when that class is first initialised. Those three setters must therefore run before
 * UpdatePaths is first used, or the copies keep the old values.
 */
package unnamed;

public final class GameConfig {
	//sdk标识
	private static int sdkId = 0;
	//渠道号
	private static String channelId = "";
	
	//子渠道号
	private static String channelIdSub = "";
	private static String gameId = "";
	private static String cpId ="";
	private static int releaseVersion = 0;
	
	/**
	 * Holds -1 until setIsToNetApn is called, as does checkCmApn.
	 */
	private static int isToNetApn = -1;
	
	//论坛地址
	private static String luntanUrl;
	
	private static String sdkGameId = "";
	private static String sdkCpId = "";
	/**
	 * This field, backupUpdateUrl and logUrl are read only once by UpdatePaths during its static
	 * initialisation.
	 */
	private static String updateUrl = "";
	private static String backupUpdateUrl = "";
	private static String logUrl = "";
	
	private static int checkCmApn = -1;

	private static String accountChannel = "";
	
	private static String pushUrl = "";
	private static String noticeUrl = "";
	
	public static int getSdkId() {
		return sdkId;
	}
	public static void setSdkId(int sdkId) {
		GameConfig.sdkId = sdkId;
	}
	public static void setChannelId(String channelId) {
		GameConfig.channelId = channelId;
	}
	public static int getReleaseVersion() {
		return releaseVersion;
	}
	public static void setReleaseVersion(int releaseVersion) {
		GameConfig.releaseVersion = releaseVersion;
	}
	public static void setChannelIdSub(String channelIdSub) {
		GameConfig.channelIdSub = channelIdSub;
	}
	public static String getChannelId() {
		return channelId;
	}
	public static void setIsToNetApn(int isToNetApn) {
		GameConfig.isToNetApn = isToNetApn;
	}
	public static void setGameId(String gameId) {
		GameConfig.gameId = gameId;
	}
	public static String getChannelIdSub() {
		return channelIdSub;
	}
	public static void setCheckCmApn(int checkCmApn) {
		GameConfig.checkCmApn = checkCmApn;
	}
	public static void setCpId(String cpId) {
		GameConfig.cpId = cpId;
	}
	public static String getGameId() {
		return gameId;
	}
	public static void setSdkGameId(String sdkGameId) {
		GameConfig.sdkGameId = sdkGameId;
	}
	public static String getCpId() {
		return cpId;
	}
	public static void setSdkCpId(String sdkCpId) {
		GameConfig.sdkCpId = sdkCpId;
	}
	public static String getUpdateUrl() {
		return updateUrl;
	}
	/**
	 * A later call doesn't reach UpdatePaths.serverBaseUrl once UpdatePaths has loaded, because
	 * that field holds its own copy of the string.
	 */
	public static void setUpdateUrl(String updateUrl) {
		GameConfig.updateUrl = updateUrl;
	}
	public static String getBackupUpdateUrl() {
		return backupUpdateUrl;
	}
	public static void setBackupUpdateUrl(String backupUpdateUrl) {
		GameConfig.backupUpdateUrl = backupUpdateUrl;
	}
	public static String getLogUrl() {
		return logUrl;
	}
	public static void setLogUrl(String logUrl) {
		GameConfig.logUrl = logUrl;
	}
	public static String getPushUrl() {
		return pushUrl;
	}
	public static void setLuntanUrl(String luntanUrl) {
		GameConfig.luntanUrl = luntanUrl;
	}
	public static String getNoticeUrl() {
		return noticeUrl;
	}
	public static void setAccountChannel(String accountChannel) {
		GameConfig.accountChannel = accountChannel;
	}
	public static void setPushUrl(String pushUrl) {
		GameConfig.pushUrl = pushUrl;
	}
	public static void setNoticeUrl(String noticeUrl) {
		GameConfig.noticeUrl = noticeUrl;
	}
	
}
