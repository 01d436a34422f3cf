/*
 * Static entry points around the UC game SDK, plus the shared login state. init configures and
 * starts the SDK with SdkInitCallback, login2 opens login with LoginCallback, pay2 starts a
 * payment, and other methods open SDK pages or exit. initialized, loggedIn and sid are written by
 * those callbacks and read by notifyInitialized, LoginCallback and buildRequestJson.
 * notifyInitialized acts only after an init success callback, since only SdkInitCallback sets
 * initialized to true.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.prirotor.shenmo.GameActivity;
import com.prirotor.shenmo.MainActivity;

public final class UCSdkManager {
    /**
     * Shared flags and ids; init and SdkInitCallback write initialized, and LoginCallback writes
     * loggedIn and sid.
     */
    public static boolean initialized = false;
    public static boolean loggedIn = false;
    public static String uid = "";
    public static String sid = "";

    /**
     * Passed to initSDK as its debug flag.
     */
    public static boolean debugMode = false;

    public UCSdkManager() {
    }

    public static void notifyInitialized() {
        // Runs UpdateController on GameActivity's UI thread only when init succeeded; otherwise it
        // does nothing. GameActivity.activity must be set.
        if (initialized) {
            GameActivity.activity.runOnUiThread(new UpdateController());
        }
    }

    public static void login2(Activity activity) {
        Log.d("Api.Debug", "start login!");
        // The login outcome arrives through LoginCallback; a null-listener exception is ignored.
        try {
            UCGameSDK.defaultSDK().login(activity, new LoginCallback(activity));
        } catch (UCCallbackListenerNullException e) {
        }
    }

    public static void init(Context context) {
        // Cleared first so a true value from an earlier init does not stand while this init is
        // pending.
        initialized = false;

        MainActivity.sendLog(MainActivity.logTypeSdkInit, "");

        GameParamInfo gpi = new GameParamInfo();
        gpi.setCpId(171);
        gpi.setGameId(520420);
        gpi.setServerId(2185);
        gpi.setFeatureSwitch(new FeatureSwitch(true, false));

        try {
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
            UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
            // context must be an Activity for this cast.
            UCGameSDK.defaultSDK().initSDK((Activity) context,
                    UCLogLevel.DEBUG, debugMode, gpi,
                    new SdkInitCallback(context));
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    public static void pay2(Context context, String text) {
        Log.d("Api.Debug", "Information of payment is " + text);
        // Expects "customInfo;amount". For "abc;6.5", customInfo is "abc" and the amount is 6.5.
        // Text without ';' throws ArrayIndexOutOfBoundsException, a non-numeric amount throws
        // NumberFormatException, and parts after the second are ignored.
        String[] infos = text.split(";");

        PaymentInfo paymentinfo = new PaymentInfo();
        paymentinfo.setAllowContinuousPay(true);
        paymentinfo.setCustomInfo(infos[0]);
        // Same server id as set in init.
        paymentinfo.setServerId(2185);
        paymentinfo.setAmount(Float.parseFloat(infos[1]));

        try {
            // The payment UI opens on GameActivity.activity; context is used only for the failure
            // toast.
            UCGameSDK.defaultSDK().pay(GameActivity.activity, paymentinfo,
                    new PayResultCallback());
        } catch (UCCallbackListenerNullException e) {
            Toast.makeText(context, "UC充值异常(1)", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openUserCenter() {
        try {
            UCGameSDK.defaultSDK().enterUserCenter(GameActivity.activity,
                    new PersonalCenterCallback());
        } catch (UCCallbackListenerNullException e) {
        }
    }

    public static void exit(Context context) {
        // context must be an Activity; the outcome goes to QuitGameCallback.
        UCGameSDK.defaultSDK().exitSDK((Activity) context,
                new QuitGameCallback());
    }

    public static void reset() {

    }

    public static void openVipPage(Context context) {
        try {
            // Opens the SDK page named "vip"; a null-listener exception is ignored.
            UCGameSDK.defaultSDK().enterUI(context, "vip", new EmptyCallback());
        } catch (UCCallbackListenerNullException e) {
        }
    }

    public static String buildRequestJson(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String resVersion = preferences.getString("currentversion", "0").trim();
        final int versionCode = DeviceInfo.getVersionCode(context);

        // Platform info is reloaded with 2 before the sub-channel id is read below, when it is
        // missing or empty.
        if (GameConfig.getChannelIdSub() == null || "".equals(GameConfig.getChannelIdSub())) {
            MainActivity.loadPlatformInfo(GameActivity.activity, 2);
        }

        StringBuilder jsonBuilder = new StringBuilder("");
        jsonBuilder.append("{");
        jsonBuilder.append("\"uid\":\"" + uid + "\",");
        jsonBuilder.append("\"sid\":\"" + sid + "\",");
        // sdkid, cpid, gameid, channelid_sub and channelid are written without quotes, so they
        // must be numeric text for the result to be valid JSON. uid and sid are inserted as-is
        // between quotes.
        jsonBuilder.append("\"sdkid\":" + GameConfig.getSdkId() + ",");
        jsonBuilder.append("\"cpid\":" + GameConfig.getCpId() + ",");
        jsonBuilder.append("\"gameid\":" + GameConfig.getGameId() + ",");
        jsonBuilder.append("\"channelid_sub\":" + GameConfig.getChannelIdSub() + ",");
        jsonBuilder.append("\"channelid\":" + GameConfig.getChannelId() + ",");
        jsonBuilder.append("\"cpkey\":\"\",");
        jsonBuilder.append("\"logintype\":1,");
        jsonBuilder.append("\"isNewSDKClient\":\"1\",");
        // Dots are removed from the stored resource version, so "1.2.3" becomes "123" and the
        // default "0" stays "0".
        jsonBuilder.append("\"resversion\":\"" + resVersion.replace(".", "") + "\",");
        jsonBuilder.append("\"versioncode\":\"" + versionCode + "\",");
        jsonBuilder.append("\"isNewResClient\":\"2\",");
        jsonBuilder.append("\"clientversion\":\"1\",");
        jsonBuilder.append("\"releaseversion\":\"" + GameConfig.getReleaseVersion() + "\",");
        jsonBuilder.append("\"3rdSDKInfo\":\"\"");
        jsonBuilder.append("}");

        // The finished JSON is logged under the Api.Debug tag before being returned.
        Log.d("Api.Debug", "传递的信息：" + jsonBuilder.toString());

        return jsonBuilder.toString();
    }
}
