/*
 * Launcher screen that prepares the game before GameActivity takes over. onCreate parses
 * configs.xml through loadPlatformInfo and then reads GameConfig. It starts the alert service,
 * sends a first-start statistics log once per channel, builds the loading layout and registers
 * UpdateReceiver for update broadcasts. It then runs checkSdcard, which either shows a storage
 * dialog or starts UpdateChecker; later steps come back through updateHandler and the receiver.
 * Pause and resume drive a touch-to-login prompt for some SDK ids, and the screen finishes once
 * the SDK reports a login. Static accessors at the end expose private fields to code outside the
 * class.
 */
package com.prirotor.shenmo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.prirotor.shenmo.log.LogService;
import com.prirotor.shenmo.notifiy.AlertService;
import com.prirotor.shenmo.uc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import unnamed.ConfigXmlHandler;
import unnamed.GameConfig;
import unnamed.ExitDialogListener;
import unnamed.ExitGameListener;
import unnamed.HideNoticeClickListener;
import unnamed.LoadingAnimationRunnable;
import unnamed.LowSdSpaceRetryListener;
import unnamed.MainHandler;
import unnamed.MemoryCardClickListener;
import unnamed.NoOpActivityClickListener;
import unnamed.NoSdCardQuitListener;
import unnamed.NoticeLoader;
import unnamed.PushAlarmHelper;
import unnamed.RetryDialogListener;
import unnamed.RichText;
import unnamed.SendStatisticsRunnable;
import unnamed.StartButtonClickListener;
import unnamed.StorageCheck;
import unnamed.UCSdkManager;
import unnamed.UpdateChecker;
import unnamed.UpdatePaths;
import unnamed.UpdateReceiver;
import unnamed.WaitForLoadingRunnable;

public class MainActivity extends Activity {
	/**
	 * Type codes passed to sendLog and on to SendStatisticsRunnable.
	 */
	public static int logTypeFirstStart = 1;
	public static int logTypeUpdate = 2;
	public static int logTypeSdkInit = 3;
	public static int logTypeLogin = 4;
	/**
	 * Cleared in onCreate when the first-start log was already sent, which silences every later
	 * sendLog call for the rest of the process.
	 */
	public static boolean isLogEnabled = true;	

	/**
	 * showNotice displays only in state 1, moves to 2 once shown and resets to 0 when there is
	 * nothing to show. noticeData holds the title and message separated by <;>.
	 */
	public static int noticeState = 0;
	public static String noticeData = ""; 
	
	/**
	 * Registered in onCreate for the five shenmo.update.data actions and unregistered in
	 * onDestroy.
	 */
	private UpdateReceiver updateReceiver = new UpdateReceiver(this);
	private IntentFilter updateFilter = new IntentFilter();
	public static boolean isUpdateRunning = false;

	public Handler updateHandler = new MainHandler(this);

	/** The current (parent) context **/
	public static Activity instance; 
	private FrameLayout rootLayout; 

	private TextView fileMemberView;
	private ProgressBar updateCheckBar, downloadBar;
	private TextView updateInfoView;

	private ViewFlipper viewFlipper;
	private ImageView checkUpdateImage;
	private Bitmap topBitmap;
	public ProgressDialog progressDialog;
	/**
	 * Compared in onActivityResult; a result carrying this code re-runs checkSdcard.
	 */
	private int sdcardRequestCode = 10;
	private RelativeLayout noticeLayout;

	/**
	 * Set in onResume when the touch-to-login text is shown. Cleared when a login is seen or
	 * through clearTouchToLoginPending.
	 */
	private boolean isTouchToLoginPending = false;
	/**
	 * Starts true and is set false in onPause, so onResume can tell a return to the screen from
	 * the first resume.
	 */
	private boolean isActive = true;
	
	
	/**
	 * Runs SendStatisticsRunnable on a new thread so the caller does not wait. Does nothing once
	 * isLogEnabled is false.
	 */
	public static void sendLog(int logType,String extData){
		try {
			if(isLogEnabled){
				new Thread(new SendStatisticsRunnable(logType,extData)).start();
			}
			} catch (Exception e) {
				Log.d("Api.Debug", e.getMessage());
			}
	}
	
	/**
	 * wantExtVer is only logged. A configs.xml cached on external storage under the app's data
	 * path is preferred over the packaged asset. It is deleted first when the stored
	 * lastupdatetime is 0 or differs from the package's lastUpdateTime, so an installed update
	 * falls back to the asset.
	 */
	public static void loadPlatformInfo(Context ctx, int wantExtVer) {
		Log.d("Api.Debug", "getPlatformInfo flag = " + wantExtVer);
		AssetManager assets = ctx.getAssets();
		String pkg = ctx.getApplicationInfo().dataDir;
		String assetsPath = UpdatePaths.sdcardRoot + pkg + "/assets/";
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		final String KEYLASTUPDATETIME = "lastupdatetime";
		long lasttime = sp.getLong(KEYLASTUPDATETIME, 0);
		long updttime = 0;
		PackageManager pm = ctx.getPackageManager();
		try {
			updttime = pm.getPackageInfo(ctx.getPackageName(), 0).lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if (lasttime == 0 || lasttime != updttime) {
			//update config
			File oldConfig = new File(assetsPath + "configs.xml");
			if (oldConfig.exists()) {
				oldConfig.delete();
			}
		}
		
		InputStream in = null;
		try {
			String configPath = assetsPath+"configs.xml";
			File file = new File(configPath);
			if (file.exists()) {
				in = new FileInputStream(file);
			} else {
				in = assets.open("configs.xml");
			}
			// Namespace-aware SAX parsing feeds the stream to ConfigXmlHandler. Any failure,
			// including a non-numeric releaseversion, is only printed, and the method carries on
			// with whatever GameConfig holds.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			ConfigXmlHandler configHandler = new ConfigXmlHandler();
             
			parser.parse(in, configHandler);
			in.close();
			GameConfig.getChannelId().equals("");
			// A stored releaseversion other than "0" overrides the release version; for example,
			// "12" sets 12.
			String resver = sp.getString("releaseversion", "0").trim();
			if (!"0".equals(resver))
				GameConfig.setReleaseVersion(Integer.parseInt(resver));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The update, backup and log URLs are copied from GameConfig even when parsing failed. The
		// external data directory is then created if missing.
		UpdatePaths.serverBaseUrl = GameConfig.getUpdateUrl();
		UpdatePaths.backupBaseUrl = GameConfig.getBackupUpdateUrl();
		UpdatePaths.logUrl = GameConfig.getLogUrl();
		File f = new File(UpdatePaths.sdcardRoot
				+ ctx.getApplicationInfo().dataDir);
		if (!f.exists()) {
			f.mkdirs();
		}
	}
		
	
	public final void showNotice() {
		// 公告没有，不展开显示
		if (noticeData.length() == 0 || noticeState != 1) {
			noticeState = 0;
			return;
		}
		// For example, "News<;>Server up" gives the title "News" and the message "Server up". A
		// string without the separator yields one item, and the notice is dropped.
		String[] items = noticeData.split("<;>");
		if (items.length <= 1) {
			noticeState = 0;
			return;
		}
		noticeState = 2;
		String title = items[0];
		String msg = items[1];

		// 显示公告
		noticeLayout.setVisibility(View.VISIBLE);
		Button btn = (Button) findViewById(R.id.login_btn);
		btn.setOnClickListener(new HideNoticeClickListener(this));
		TextView view = (TextView) findViewById(R.id.TextView_noticeMsg);
		view.setMovementMethod(new ScrollingMovementMethod());
		// The message spannable is built and set before the same RichText parses the title, so the
		// two parses must stay in this order.
		RichText rtext = new RichText();
		rtext.parse(msg);
		view.setText(rtext.buildSpannable());
		view = (TextView) findViewById(R.id.TextView_noticeTitle);
		rtext.parse(title);
		view.setText(rtext.buildSpannable());
	}

	/**
	 * Starts SDK initialisation through instance, shows the check bar with the init text and posts
	 * a message with arg1 set to 5 to updateHandler.
	 */
	public final void initSdk() {
		Log.d("Api.Debug", "initSdk ");
		UCSdkManager.init(instance);
		updateCheckBar.setVisibility(View.VISIBLE);
		updateInfoView.setText(R.string.init_res);
		Message msg = new Message();
		msg.arg1 = 5;
		updateHandler.sendMessage(msg);
	}

	/**
	 * Checks run in order, and every dialog ends the method. First it tests internal free space,
	 * then whether external storage is mounted, then hasFreeExternalMemory(40). UpdateChecker
	 * starts only when all of them pass.
	 */
	public final void checkSdcard() {
		Log.d("Api.Debug", "SDCARD_PATH = " + UpdatePaths.sdcardRoot);
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		Log.v("Api.Debug", "MemoryStatusUtil"
				+ "getAvailableInternalMemorySize=" + availableBlocks
				* blockSize);
		// The limit is 40 × 1024 × 1024 bytes. For example, with 4096-byte blocks, fewer than
		// 10240 available blocks shows the retry dialog.
		if (availableBlocks * blockSize < 41943040L) {
			new AlertDialog.Builder(instance)
					.setTitle(R.string.SDCARD_tips_title)
					.setMessage(R.string.SDCARD_tips2)
					.setPositiveButton(R.string.commit,
							new RetryDialogListener(MainActivity.this)).show();
			return;
		}
		if (!StorageCheck.isExternalStorageMounted()) {
			new AlertDialog.Builder(instance)
					.setTitle(R.string.error_tips)
					.setMessage(R.string.SDCARD_tips3)
					.setPositiveButton(R.string.quitTitle,
							new ExitGameListener(MainActivity.this)).show();
			return;
		}
		if (StorageCheck.isExternalStorageMounted()) {
			// sdcard空间不足
			if (!StorageCheck
					.hasFreeExternalMemory(40)) {
				new AlertDialog.Builder(instance)
						.setTitle(R.string.SDCARD_tips_title)
						.setMessage(R.string.SDCARD_tips)
						.setPositiveButton(R.string.commit,
								new LowSdSpaceRetryListener(MainActivity.this))
						.show();
			} else {
				UpdateChecker checker = new UpdateChecker(instance);
				checker.startCheck();
			}
		} else {
			// 无sdcard
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					instance).setTitle(R.string.update_title)
					.setMessage(R.string.SDCARD_error);

			dialog.setPositiveButton(R.string.setSDCARD,
					new MemoryCardClickListener(MainActivity.this));
			dialog.setNeutralButton(R.string.quitTitle,
					new NoSdCardQuitListener(MainActivity.this));
			dialog.show();
			return;
		}
	}

	/**
	 * Runs WaitForLoadingRunnable on its own thread so the caller does not block.
	 */
	public final void startUpdate() {
		new Thread(new WaitForLoadingRunnable(MainActivity.this)).start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Api.Debug", "requestCode= " + requestCode);
		Log.d("Api.Debug", "resultCode=" + resultCode);
		// Any result for the storage request code re-runs the storage checks, whatever the result
		// code.
		if (requestCode == sdcardRequestCode) {
			checkSdcard();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// 强制横屏
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogService.postOnCreate = false;
		// Set early because initSdk, the storage dialogs and UpdateChecker use instance as their
		// Context, and GameActivity finishes this screen through it.
		instance = this;
		PushAlarmHelper.saveLastBootTime(instance);
		Intent startServiceIntent = new Intent(this, AlertService.class);
		startServiceIntent.setAction("service.action.boot");
		startService(startServiceIntent);
		// Configuration must be loaded here, before GameConfig is read below for the channel id,
		// the notice URL and, later, the SDK id.
		loadPlatformInfo(this, 1);
		// 通过push启动游戏
		PushAlarmHelper.handlePushIntent(this, getIntent());
		try{
			//手机默认第一次启动发送日志
			int isSend = PreferenceManager.getDefaultSharedPreferences(instance).getInt("isSendLog", 0);			
			// The first-start log is sent only when both the generic and the per-channel flags are
			// 0. The per-channel flag is then set to 1, so later launches skip the log and turn
			// logging off.
			int isSendMain = PreferenceManager.getDefaultSharedPreferences(instance).getInt("isSendLog"+GameConfig.getChannelId(), 0);
			Log.d("Api.Debug", "isSendLog  ="+isSend+" mainID="+isSendMain);
			if(isSend==0&&isSendMain==0&&isLogEnabled){
				Log.d("Api.Debug", "sendFirstStartLog");
				PreferenceManager.getDefaultSharedPreferences(instance).edit().putInt("isSendLog"+GameConfig.getChannelId(), 1).commit();
				
				sendLog(MainActivity.logTypeFirstStart,"");
			}else{
				isLogEnabled = false;
			}
		}catch(Exception e){
			Log.d("Api.Debug", e.getMessage());
		}
		rootLayout = new FrameLayout(this);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		View loadingView = LayoutInflater.from(this).inflate(R.layout.loading,
				null);
		rootLayout.addView(loadingView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		setContentView(rootLayout);
		rootLayout.setClickable(false);
		
		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
		viewFlipper.setInAnimation(this, R.anim.alphain);
		viewFlipper.setOutAnimation(this, R.anim.alphaout);
		viewFlipper.setDisplayedChild(0);
		checkUpdateImage = (ImageView) findViewById(R.id.checkupdatImageView);

		// A toppic.jpg on external storage replaces the packaged one. The bitmap is kept in
		// topBitmap so onDestroy can recycle it.
		String pkg = instance.getApplicationInfo().dataDir;
		String assetsPath = UpdatePaths.sdcardRoot + pkg + "/assets/";
		try {
			String topPicPath = assetsPath+"toppic.jpg";
			File f = new File(topPicPath);
			if(f.exists()){
				topBitmap = BitmapFactory.decodeFile(topPicPath);
			}else{
				InputStream topIn = this.getResources().getAssets().open("toppic.jpg");
				topBitmap = BitmapFactory.decodeStream(topIn);
				topIn.close();
			}
			checkUpdateImage.setImageBitmap(topBitmap);
		} catch (java.io.IOException ex) {
			Log.d("Api.Debug", "error when set toppic.jpg");
			Log.d("Api.Debug", ex.getMessage());
		}

		updateCheckBar = (ProgressBar) findViewById(R.id.progressBar_updatecheck);
		downloadBar = (ProgressBar) findViewById(R.id.progressBar_download);
		updateInfoView = (TextView) findViewById(R.id.textView_updateinfo);
		updateInfoView.setTextColor(Color.CYAN);
		fileMemberView = (TextView) findViewById(R.id.textView_filemember);
		fileMemberView.setTextColor(Color.BLACK);
		new Thread(new LoadingAnimationRunnable(MainActivity.this)).start();

		// Only these five actions reach updateReceiver; dropping one stops those broadcasts from
		// arriving here.
		updateFilter
				.addAction("shenmo.update.data.check");
		updateFilter
				.addAction("shenmo.update.data.download");
		updateFilter
				.addAction("shenmo.update.data.downloadapk");
		updateFilter
				.addAction("shenmo.update.data.downloadLowRes");
		updateFilter
				.addAction("shenmo.update.data.decompress.patch");
		registerReceiver(updateReceiver, updateFilter);

		noticeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_notice);
		noticeLayout.setVisibility(View.GONE);
		// The notice is fetched on a background thread only when the config supplies a URL.
		if (GameConfig.getNoticeUrl().length()!=0) {
			new Thread(new NoticeLoader(this)).start();
		}
		// Runs last, once every view field and the receiver are set up.
		checkSdcard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
		// Views are removed before the top bitmap is recycled, so no ImageView is left holding it.
		rootLayout.removeAllViews();
		viewFlipper.removeAllViews();
		if (checkUpdateImage != null && topBitmap != null) {
			if (!topBitmap.isRecycled()) {
				topBitmap.recycle();
			}
		}
		Log.d("Api.Debug", "Main OnDestory");


	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean ret = false;
		// Back shows a non-cancelable quit confirmation and is consumed. Other keys get the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.quitTitle).setMessage(R.string.quitMsg);
			dialog.setCancelable(false);
			dialog.setPositiveButton(R.string.commit,
					new ExitDialogListener(this))
					.setNegativeButton(R.string.back,
							new NoOpActivityClickListener(this)).create()
					.show();
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	protected void onPause() {
		Log.d("Api.Debug", "Main OnPause");
		isActive = false;
		// For SDK ids other than 0, 8, 11 and 13, once the SDK is initialized, leaving this screen
		// turns the whole root layout into a tap target handled by StartButtonClickListener.
		if (GameConfig.getSdkId() != 0
				&& GameConfig.getSdkId() != 8
				&& GameConfig.getSdkId() != 11
				&& GameConfig.getSdkId() != 13
					&& UCSdkManager.initialized) {
			rootLayout.setClickable(true);
			rootLayout.setOnClickListener(new StartButtonClickListener(this));
		}
		super.onPause();
	}


	
	@Override
	protected void onResume() {
		ConnectivityManager manager;//上网状态管理器
		 manager= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = manager.getActiveNetworkInfo();
	    // Without an active network only a toast is shown; the rest of resume still runs.
	    if ((ni == null || !ni.isAvailable())) {
	            Toast.makeText(this, "请检查网络再重试！", Toast.LENGTH_LONG).show();
	    } 		

		Log.d("Api.Debug", "Main OnResume");
		// isActive is false only after an onPause, so these branches skip the first resume.
		if (!isActive) {
			PushAlarmHelper.resumePush(this);
		}
		if (!isActive && GameConfig.getSdkId() != 0
				&& GameConfig.getSdkId() != 8
				&& GameConfig.getSdkId() != 11
				&& GameConfig.getSdkId() != 13 && UCSdkManager.initialized) {
			updateInfoView.setText(getString(R.string.touchToLogin));
			isTouchToLoginPending = true;
		}
		// Once the SDK reports a login, this screen finishes itself. GameActivity's onCreate also
		// finishes it through instance.
		if (UCSdkManager.loggedIn) {
			updateInfoView.setText(getString(R.string.quitTitle));
			isTouchToLoginPending = false;
			finish();
		}
		super.onResume();
		StorageCheck.showStorageError(MainActivity.this);
	}

	/**
	 * These static accessors return private fields of the given instance to code outside this
	 * class.
	 */
	public static ViewFlipper getViewFlipper(final MainActivity me) {
		return me.viewFlipper;
	}

	public static int getSdcardRequestCode(final MainActivity me) {
		return me.sdcardRequestCode;
	}

	public static boolean isTouchToLoginPendingOf(final MainActivity me) {
		return me.isTouchToLoginPending;
	}

	public static RelativeLayout getNoticeLayout(final MainActivity me) {
		return me.noticeLayout;
	}

	/**
	 * Clears the pending touch-to-login flag and returns its new value, which is always false.
	 */
	public static boolean clearTouchToLoginPending(final MainActivity me) {
		me.isTouchToLoginPending = false;
		return me.isTouchToLoginPending;
	}

	public static FrameLayout getRootLayout(final MainActivity me) {
		return me.rootLayout;
	}

	public static TextView getUpdateInfoView(final MainActivity me) {
		return me.updateInfoView;
	}

	public static ProgressBar getUpdateCheckBar(final MainActivity me) {
		return me.updateCheckBar;
	}

	public static ProgressBar getDownloadBar(final MainActivity me) {
		return me.downloadBar;
	}
}
