/*
 * Static bridge between the game and the UC game SDK, keeping login state in static fields.
 * initSDK configures the SDK, and login opens its login flow. loginSuccess stores the session id,
 * marks the user logged in and switches from MainActivity to GameActivity. getSdkInfo then packs
 * that session and the Configs values into a JSON string, payView turns a semicolon-separated
 * order string into SDK payment parameters, and dateCollect reports role data.
 */
package com.prirotor.shenmo.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.prirotor.shenmo.GameActivity;
import com.prirotor.shenmo.MainActivity;
import com.prirotor.shenmo.update.Configs;
import com.prirotor.shenmo.util.LogUtil;
import com.prirotor.shenmo.util.PhoneInfoUtil;
import com.prirotor.shenmo.util.PreferenceUtil;

import java.text.SimpleDateFormat;

import org.cocos2dx.lib.Cocos2dxHelper;

public class OthersLogin {
	
	public static void VIPShow(Context context) {
	}

	/**
	 * Expects comma-separated fields: role id, role name, level, zone id, zone name, then the
	 * creation time as yyyy-MM-dd HH:mm:ss. Fewer than six fields do nothing, and extra fields are
	 * ignored.
	 */
	public static void dateCollect(String gameUserSettingInfo) {
		LogUtil.LogDebug("数据采集："+gameUserSettingInfo);
		String[] arr = gameUserSettingInfo.split(",");
		LogUtil.LogDebug("arr.length："+arr.length);
		if (arr.length >= 6) {
			try {
				String roleCTime = arr[5];
				// Converts the creation time to whole seconds by dividing the parsed milliseconds
				// by 1000. A malformed time throws ParseException, which the outer catch swallows,
				// so nothing is submitted.
				long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(roleCTime).getTime() / 1000;
				LogUtil.LogDebug("创建时间："+time);
				SDKParams params = new SDKParams();
				params.put("roleId", arr[0]); //数据中心【角色ID】字段                           
				params.put("roleName", arr[1]);    //数据中心【角色名】字段                     
				params.put("roleLevel", arr[2]);     //数据中心【角色等级】字段                   
				params.put("roleCTime",time);     //数据中心【创建时间】字段                   
				params.put("zoneId", arr[3]);     //数据中心【区服ID】字段              
				params.put("zoneName",arr[4]); //数据中心【区服名】字段 
				// A missing activity or a bad argument ends the call silently, and the data is not
				// resent.
				try {
					UCGameSdk.defaultSdk().submitRoleData(MainActivity.context, params);
					return;
				} catch (AliLackActivityException localAliLackActivityException) {
					return;
				} catch (IllegalArgumentException localIllegalArgumentException) {
				}
			} catch (Exception localException1) {
			}
		}
	}

	public static final int SDK_CPID = 171;
	public static final int SDK_GAMEID = 520420;
	public static final int SDK_SERVERID = 2185;

	public static boolean INIT_FLAG = false;

	public static void exitLogin(Context context) {
		LogUtil.LogDebug("====exitLogin====");
		releaseObjects(context);
	}

	/**
	 * Builds the JSON by concatenation without escaping. uid and sid must not contain quotes, and
	 * the unquoted sdkid, cpid, gameid, channelid_sub, channelid and logintype values must be
	 * numeric for the text to parse.
	 */
	public static String getSdkInfo(Context context) {
		int channelId;
		String loginType = "1";
		// The stored version defaults to "0" and is trimmed. Below, every dot is removed, so x.y.z
		// becomes xyz.
		String version_name = PreferenceUtil.getDefaultSharedPreferences(context).getString("currentversion", "0").trim();
		int version_code = PhoneInfoUtil.getVersionCode(context);

		// When channelid_sub is null or empty, MainActivity.getPlatformInfo is called with channel
		// 2 before any Configs value is read.
		if (Configs.getChannelid_sub() == null || "".equals(Configs.getChannelid_sub())) {
			channelId = 2;
			MainActivity.getPlatformInfo(GameActivity.context,
					channelId);
		}
		StringBuilder sbInfo = new StringBuilder("");
		sbInfo.append("{");
		// loginSid carries the ",ALIGAMES" suffix added in loginSuccess and stays empty until
		// loginSuccess has run.
		sbInfo.append("\"uid\":\"" + loginUid + "\",");
		sbInfo.append("\"sid\":\"" + loginSid + "\",");
		sbInfo.append("\"sdkid\":" + Configs.getSdkid() + ",");
		sbInfo.append("\"cpid\":" + Configs.getCpid() + ",");
		sbInfo.append("\"gameid\":" + Configs.getGameid() + ",");
		sbInfo.append("\"channelid_sub\":" + Configs.getChannelid_sub() + ",");
		sbInfo.append("\"channelid\":" + Configs.getChannelid() + ",");
		sbInfo.append("\"cpkey\":\"" + "" + "\",");
		sbInfo.append("\"logintype\":" + loginType + ",");
		sbInfo.append("\"isNewSDKClient\":\"1\",");
		sbInfo.append("\"resversion\":\""
				+ version_name.replace(".", "") + "\",");
		sbInfo.append("\"versioncode\":\""
				+ version_code + "\",");
		sbInfo.append("\"isNewResClient\":\"1\",");
		sbInfo.append("\"clientversion\":\"1\",");
		sbInfo.append("\"releaseversion\":\""
				+ Configs.getReleaseVersion()
				+ "\",");
		sbInfo.append("\"3rdSDKInfo\":\"\",");
		sbInfo.append("\"isAligame\":\"1\"");
		sbInfo.append("}");
		LogUtil.LogDebug("传递的信息："+sbInfo.toString());
		return sbInfo.toString();
	}
	/*
	 * 创建浮标
	 */
	private static void ucSdkCreateFloatButton() {
		LogUtil.LogDebug("------------------ucSdkCreateFloatButton");
	}

	/*
	 * 删除浮标
	 */
	private static void ucSdkDestoryFloatButton() {
		LogUtil.LogDebug("------------------ucSdkDestoryFloatButton");
	}

	public static void inviteFriends(Context context) {
	}

	/**
	 * context must be an Activity, or the cast below throws ClassCastException. Only
	 * AliLackActivityException is caught and logged.
	 */
	public static void initSDK(Context context) {
		// Reset on every init; ucSdkFloatButton does nothing while this is false.
		INIT_FLAG = false;
		MainActivity.sendcollectLog(MainActivity.openSDK, "0");
		GameParamInfo gpi = new GameParamInfo();
		gpi.setCpId(SDK_CPID);
		gpi.setGameId(SDK_GAMEID);
		gpi.setOrientation(UCOrientation.LANDSCAPE);
		SDKParams sdkParams = new SDKParams();
		// SDKParams:logLevel LOG开关
		// SDKParams:debugMode Debug模式（上线前应关闭该开关）
		sdkParams.put("logLevel", UCLogLevel.DEBUG);
		sdkParams.put("debugMode", false);// 关闭SDK调试模式
		sdkParams.put("gameParams", gpi);
		try {
			UCGameSdk.defaultSdk().initSdk((Activity) context, sdkParams);
		} catch (AliLackActivityException e) {
			LogUtil.LogDebug("====init sdk exeption====" + e.toString());
		}
	}

	/**
	 * No listener is passed, and both SDK exceptions are only logged, so the caller learns nothing
	 * of a failure.
	 */
	public static void login(Activity context) {
		LogUtil.LogDebug("start login!");
		try {
			UCGameSdk.defaultSdk().login(context, null);
		} catch (AliLackActivityException ex) {
			LogUtil.LogDebug("1====login sdk exeption====" + ex.toString());
		} catch (AliNotInitException ex) {
			LogUtil.LogDebug("2====login sdk exeption====" + ex.toString());
		}
	}
	//登录成功后进入游戏界面
	public static void loginSuccess(Activity paramActivity, String sid){
		Toast.makeText(paramActivity, "登录成功", 0).show();
		LogUtil.LogDebug("====onLoginSucc===="+sid);
		loginSid=sid+","+"ALIGAMES";
		isLogined = true;
		MainActivity.sendcollectLog(MainActivity.loginGame, "0");
		Intent intent=new Intent();
		intent.setClass(paramActivity, GameActivity.class);
		paramActivity.startActivity(intent);
		// GameActivity is started before MainActivity is finished, so the task keeps an activity
		// to show.
		MainActivity.context.finish();
	}
	/**
	 * Joins the current role id and the four strings with commas and passes them to the native
	 * script bridge with code 26.
	 */
	public static void payCallBack(Context paramActivity, String paramString1, String paramString2, String paramString3, String paramString4){
		Cocos2dxHelper.nativePlatformInvokeScript(26, PhoneInfoUtil.getRoleIdTo(paramActivity)+","+paramString1 + "," + paramString2 + "," + paramString3 + "," + paramString4, "");
	}
	
	/**
	 * 用户中心
	*/
	public static void userCenter(Context context) {
	}

	public static boolean isDebug = false;

	public static void releaseObjects(final Context context) {
	}
	/**
	 * 
	 * 调用支付接口
	 * 
	 * 其中特别注意paymentInfo参数
	*/

	public static String loginUid = "";
	public static String loginSid = "";
	public static boolean isLogined = false;

	/**
	 * paymentInfo needs at least eleven semicolon-separated fields: 2 amount, 3 sign, 4 role id, 5
	 * role name, 6 grade, 7 server id, 8 account id, 9 order id and 10 notify URL; fields 0 and 1
	 * are not read. With fewer fields the logging try only prints the exception, and the reads
	 * below then throw ArrayIndexOutOfBoundsException.
	 */
	public static void payView(Context context, String paymentInfo)
	{
		LogUtil.LogDebug("Information of payment is " + paymentInfo);
		String[] str = paymentInfo.split(";");
		try{
			LogUtil.LogDebug(" 7="+str[7]+
					" 4="+str[4]+
					" 5="+str[5]+" 6="+str[6]+
					" 10="+str[10]+
					" 2="+str[2]+
					" 9="+str[9]+
					" 8="+str[8]+
					" 3="+str[3]);
		}catch(Exception e){
			e.printStackTrace();
		}
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("callbackInfo", " "); // 必要字段，且不能为空字符串
		sdkParams.put("serverId", ""+str[7]);
		sdkParams.put("roleId", ""+str[4]); 
		sdkParams.put("roleName",""+str[5]);
		sdkParams.put("grade", ""+str[6]);
		sdkParams.put("notifyUrl", ""+str[10]);
		sdkParams.put("amount",""+str[2]);
		sdkParams.put("cpOrderId", ""+str[9]);
		sdkParams.put("accountId", ""+str[8]);
		// The MD5 sign comes ready-made from field 3 and is passed on unchanged.
		sdkParams.put("signType","MD5");
		sdkParams.put("sign",""+str[3]);
		// Payment exceptions are logged and not rethrown, so the caller gets no signal that pay
		// failed.
		try{
			LogUtil.LogDebug("after sign=========="+sdkParams.toString());
			UCGameSdk.defaultSdk().pay((Activity)context, sdkParams);
		}catch(AliNotInitException e){
			LogUtil.LogDebug("====pay exception====");
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			//传入参数错误
			LogUtil.LogDebug("====pay 传入参数错误异常处理====");
		}catch(AliLackActivityException e){
			//没有传入activity
			LogUtil.LogDebug("====pay activity为空，异常处理====");
		}
		
		
	}
	public static void onDestroy() {
		ucSdkDestoryFloatButton();
	}

	/*
	 * 创建并开启浮标
	 */
	public static void ucSdkFloatButton() {
		// The button is created and shown only while INIT_FLAG is true.
		if (INIT_FLAG) {
			ucSdkCreateFloatButton();
			ucSdkShowFloatButton();
		}
	}

	/*
	 * 开启超级浮标
	 */
	private static void ucSdkShowFloatButton() {
		LogUtil.LogDebug("------------------ucSdkShowFloatButton");
	}

	/*
	 * 用户退出回调
	 */
	static UCCallbackListener<String> logoutListener = new UCCallbackListener<String>() {

		// On code 0 the floating button is removed and login starts again from
		// GameActivity.context; other codes are only logged.
		@Override
		public void callback(int code, String msg) {
			String str = "游戏接收到用户退出通知。" + msg + code;
			LogUtil.LogDebug("UCGameSdk： " + str);
			if (code == 0) {
				ucSdkDestoryFloatButton();
				LogUtil.LogDebug("============注销成功");
				login(GameActivity.context);
			}
		}
	};

}
