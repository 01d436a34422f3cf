/* Stand-in for the UC game SDK (cn.uc.gamesdk.info): which SDK features are on. */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	public final boolean payHistoryEnabled;
	public final boolean logoutEnabled;

	public FeatureSwitch(boolean payHistoryEnabled, boolean logoutEnabled) {
		this.payHistoryEnabled = payHistoryEnabled;
		this.logoutEnabled = logoutEnabled;
	}
}
