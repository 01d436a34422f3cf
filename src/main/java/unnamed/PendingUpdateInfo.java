package unnamed;

public final class PendingUpdateInfo {

	private static String lastUrl = "";
	private static String lastMd5 = "";
	public static void setLastUrl(String lastUrl) {
		PendingUpdateInfo.lastUrl = lastUrl;
	}
	public static void setLastMd5(String lastMd5) {
		PendingUpdateInfo.lastMd5 = lastMd5;
	}
	
}
