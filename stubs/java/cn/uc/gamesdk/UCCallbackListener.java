/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), a sign-in and payment service that cannot be had
 * here: the listener that each SDK call answers.
 */
package cn.uc.gamesdk;

public interface UCCallbackListener {
	void callback(int code, Object data);
}
