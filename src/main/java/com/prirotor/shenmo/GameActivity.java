/*
 * Hosts the Cocos2d-x game screen once the launcher screen has done its work. On creation it loads
 * the native game library, stores itself in the static activity field, tells UCSdkManager it is up
 * and closes MainActivity. Each resume checks that the SDK is still initialized and logged in. If
 * either check fails it shows a toast and finishes; otherwise it starts LogService. Pause and
 * destroy stop that service again, and the volume keys are mapped to the music stream.
 */
package com.prirotor.shenmo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.prirotor.shenmo.log.LogService;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

import unnamed.StorageCheck;
import unnamed.UCSdkManager;

/***
 * 游戏入口
 */
public class GameActivity extends Cocos2dxActivity{
    public static boolean exiting = false;
    /**
     * Set in onCreate. stopLogService and onResume use it as the Context for the LogService
     * intent, so they rely on onCreate having run first.
     */
    public static Activity activity;
    public static boolean isGameReady = true;

    /**
     * Stops LogService through the static activity context. It is called from both onPause and
     * onDestroy, so the service runs only while this screen is in the foreground.
     */
    public final void stopLogService() {
        Log.d("Api.Debug", "stopLogService ");
        Intent intent = new Intent();
        intent.setClass(activity, LogService.class);
        stopService(intent);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //强制横屏
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
        Log.d("Api.Debug", "GameActivity onConfigurationChanged");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //本类的onCreate
        Log.d("Api.Debug", "GameActivity onCreate");
        LogService.postOnCreate = false;
        Log.d("Api.Debug", "loadCLib");
        // A library placed in mylibs under the app's data directory takes precedence over the one
        // packaged with the APK. Either one is loaded before super.onCreate runs the Cocos2d-x
        // base setup.
        String mydataPath = getApplicationInfo().dataDir + "/mylibs/";
        String mysolibPath = mydataPath + "/libhellocpp.so";
        Log.d("Api.Debug", "libspath = " + mydataPath);
        if (new File(mysolibPath).exists()) {
            System.load(mysolibPath);
        } else {
            System.loadLibrary("hellocpp");
        }
        Log.d("Api.Debug", "loadCLib ok");
        super.onCreate(savedInstanceState);
        // Stored statically so stopLogService and the LogService intents can use this screen as
        // their Context.
        activity = this;
        UCSdkManager.notifyInitialized();
        // Closes the launcher screen if it still exists. MainActivity sets instance in its own
        // onCreate.
        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
        }
    }



    protected void onDestroy() {
        Log.d("Api.Debug", "GameActivity onDestroy");
        LogService.postOnDestroy = false;
        stopLogService();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Despite its name, this holds the current music volume. Each volume key moves it by one
        // step; for example, 7 becomes 8 on volume up. FLAG_SHOW_UI shows the system volume panel.
        int maxVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                maxVolume += 1;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                maxVolume -= 1;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
                break;
        }
        // Returns true for every key code, so the event counts as handled here whichever key was
        // pressed.
        return true;
    }



    @Override
    protected void onPause() {
        super.onPause();
        LogService.postOnDestroy = false;
        stopLogService();
    }



    @Override
    protected void onResume() {
        super.onResume();

        StorageCheck.showStorageError(GameActivity.this);
        // Static flags do not survive a process restart. A resume after the process was recreated
        // finds them false, and the screen closes instead of running without an SDK session.
        if (!UCSdkManager.initialized) {
            Log.d("Api.Debug", "GameActivity maybe be kill by system ,OthersLogin.INIT_FLAG is false");
            Toast.makeText(this, "重新初始化失败，请重新进入", Toast.LENGTH_LONG).show();
            finish();
        } else {

            if (!UCSdkManager.loggedIn) {
                Log.d("Api.Debug", "GameActivity maybe be kill by system ,OthersLogin.isLogined is false");
                Toast.makeText(this, "登录信息丢失，请重新进入", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            Log.d("Api.Debug", "startLogService ");
            LogService.postOnCreate = false;
            Intent intent = new Intent();
            intent.setClass(activity, LogService.class);
            LogService.postOnCreate = false;
            startService(intent);
        }



    }
}
