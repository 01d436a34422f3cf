/*
 * Holds a login URL and a login mode in static fields; each starts empty and is replaced by its
 * setter.
 */
package unnamed;

public final class LoginConfig {

	private static String ucLoginUrl = "";
	private static String loginMode = "";
	public static void setUcLoginUrl(String ucLoginUrl) {
		LoginConfig.ucLoginUrl = ucLoginUrl;
	}
	public static void setLoginMode(String loginMode) {
		LoginConfig.loginMode = loginMode;
	}
	
}
