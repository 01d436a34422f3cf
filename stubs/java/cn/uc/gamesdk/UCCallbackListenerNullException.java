/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk): thrown when a call is given no listener.
 */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException() {
		super("callback listener is null");
	}
}
