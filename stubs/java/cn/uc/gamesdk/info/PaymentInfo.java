/* Stand-in for the UC game SDK (cn.uc.gamesdk.info): one payment order. */
package cn.uc.gamesdk.info;

/**
 * Holds one order for a run to read; setters only store.
 */
public class PaymentInfo {
	public boolean allowContinuousPay;
	public String customInfo;
	public int serverId;
	public float amount;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
