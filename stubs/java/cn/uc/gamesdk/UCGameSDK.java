/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), a sign-in and payment service that cannot be had
 * here. Plain: init and login succeed (login hands out a new session id), payment answers unpaid
 * (-500), the user center answers -11 before login and 0 after, exit answers -702 and other
 * screens 0. A missing listener throws, as the SDK does. It keeps what it was given for a run to
 * show.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
	private static final UCGameSDK sdk = new UCGameSDK();

	public GameParamInfo gameParamInfo;
	public PaymentInfo lastPayment;
	public UCLoginFaceType loginFaceType;
	public UCOrientation orientation;
	public boolean floatButtonVisible;
	public String lastScreen;
	private UCCallbackListener floatButtonListener;
	private String sid;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	private static void require(UCCallbackListener listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		loginFaceType = type;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void initSDK(Activity activity, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener listener) throws UCCallbackListenerNullException {
		require(listener);
		gameParamInfo = info;
		listener.callback(0, "init success");
	}

	public void login(Activity activity, UCCallbackListener listener) throws UCCallbackListenerNullException {
		require(listener);
		sid = UUID.randomUUID().toString();
		listener.callback(0, "login success");
	}

	public String getSid() {
		return sid;
	}

	public void pay(Activity activity, PaymentInfo info, UCCallbackListener listener)
			throws UCCallbackListenerNullException {
		require(listener);
		lastPayment = info;
		listener.callback(-500, null);
	}

	public void enterUserCenter(Activity activity, UCCallbackListener listener)
			throws UCCallbackListenerNullException {
		require(listener);
		listener.callback(sid == null ? -11 : 0, null);
	}

	public void enterUI(Context context, String name, UCCallbackListener listener)
			throws UCCallbackListenerNullException {
		require(listener);
		lastScreen = name;
		listener.callback(0, name);
	}

	public void exitSDK(Activity activity, UCCallbackListener listener) {
		sid = null;
		listener.callback(-702, null);
	}

	public void createFloatButton(Activity activity, UCCallbackListener listener)
			throws UCCallbackListenerNullException {
		require(listener);
		floatButtonListener = listener;
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
		floatButtonVisible = visible && floatButtonListener != null;
	}
}
