/*
 * Holds process-wide settings in static fields, each read and written through a plain static
 * getter and setter with no checks or locking. A value keeps its initial default until a caller
 * sets it, so any code that reads it earlier gets that default. The nested class keeps its own
 * pair of login strings in the same way.
 */
package com.prirotor.shenmo.update;

public class Configs {
	/**
	 * 论坛Url
	 */
	private static String luntanURL;
	private static int sdkid = 0;
	private static int releaseVersion = 0;
	private static String channelid = "";
	private static String channelid_sub = "";
	private static String gameid = "";
	private static String cpid = "";
	/**
	 * -1 is the starting value here and for checkcmapn, while sdkid and releaseVersion start at 0,
	 * so a reader cannot tell a field set to that number from one never set.
	 */
	private static int isToNetAPN = -1;
	private static String sdkGameid = "";
	private static String sdkCPid = "";
	private static String updateURL = "";
	private static String updateURL2 = "";
	private static String logURL = "";

	private static int checkcmapn = -1;

	private static String accountchannel = "";
	
	/**
	 * push 连接
	 */
	private static String pushurl = "";
	/**
	 * noticeurl 连接
	 */
	private static String noticeurl = "";

	public static String getAccountchannel() {
		return accountchannel;
	}

	public static String getChannelid() {
		return channelid;
	}

	public static String getChannelid_sub() {
		return channelid_sub;
	}

	public static int getCheckcmapn() {
		return checkcmapn;
	}

	public static String getCpid() {
		return cpid;
	}

	public static String getGameid() {
		return gameid;
	}

	public static int getIsToNetAPN() {
		return isToNetAPN;
	}

	public static String getLogURL() {
		return logURL;
	}

	/**
	 * luntanURL has no initializer, unlike the other string fields, so this returns null rather
	 * than an empty string until setLuntanURL is called.
	 */
	public static String getLuntanURL() {
		return luntanURL;
	}

	public static String getNoticeurl() {
		return noticeurl;
	}
	
	public static String getPushurl() {
		return pushurl;
	}

	public static int getReleaseVersion() {
		return releaseVersion;
	}

	public static String getSdkCPid() {
		return sdkCPid;
	}

	public static String getSdkGameid() {
		return sdkGameid;
	}

	public static int getSdkid() {
		return sdkid;
	}

	public static String getUpdateURL() {
		return updateURL;
	}

	public static String getUpdateURL2() {
		return updateURL2;
	}

	/**
	 * Every setter stores the argument as given, so passing null replaces an empty-string default
	 * and later getters return null.
	 */
	public static void setAccountchannel(String accountchannel) {
		Configs.accountchannel = accountchannel;
	}

	public static void setChannelid(String channelid) {
		Configs.channelid = channelid;
	}

	public static void setChannelid_sub(String channelid_sub) {
		Configs.channelid_sub = channelid_sub;
	}

	public static void setCheckcmapn(int checkcmapn) {
		Configs.checkcmapn = checkcmapn;
	}

	public static void setCpid(String cpid) {
		Configs.cpid = cpid;
	}

	public static void setGameid(String gameid) {
		Configs.gameid = gameid;
	}

	public static void setIsToNetAPN(int isToNetAPN) {
		Configs.isToNetAPN = isToNetAPN;
	}

	public static void setLogURL(String logURL) {
		Configs.logURL = logURL;
	}

	public static void setLuntanURL(String luntanURL) {
		Configs.luntanURL = luntanURL;
	}

	public static void setNoticeurl(String noticeurl) {
		Configs.noticeurl = noticeurl;
	}
	
	public static void setPushurl(String pushurl) {
		Configs.pushurl = pushurl;
	}

	public static void setReleaseVersion(int releaseVersion) {
		Configs.releaseVersion = releaseVersion;
	}

	public static void setSdkCPid(String sdkCPid) {
		Configs.sdkCPid = sdkCPid;
	}

	public static void setSdkGameid(String sdkGameid) {
		Configs.sdkGameid = sdkGameid;
	}

	public static void setSdkid(int sdkid) {
		Configs.sdkid = sdkid;
	}

	public static void setUpdateURL(String updateURL) {
		Configs.updateURL = updateURL;
	}

	public static void setUpdateURL2(String updateURL2) {
		Configs.updateURL2 = updateURL2;
	}
	
	/**
	 * A separate static holder whose two strings both start empty; it shares no fields with the
	 * outer class, so the outer setters never change these values.
	 */
	public static class UCExtraConfig{
		private static String loginUrl = "";
		private static String loginMode = "";

		public static String getLoginMode() {
			return loginMode;
		}

		public static String getLoginUrl() {
			return loginUrl;
		}

		public static void setLoginMode(String loginMode) {
			UCExtraConfig.loginMode = loginMode;
		}

		public static void setLoginUrl(String loginUrl) {
			UCExtraConfig.loginUrl = loginUrl;
		}
		
	}
}
