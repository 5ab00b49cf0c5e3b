/*
 * Sets the game's main activity to fullscreen immersive mode and wires it to the platform layer.
 * onCreate initializes SDKFeiDouAndroid with this activity and its class, gives the
 * CallBackListener singleton this activity as context, then starts WXCommPlatform and initializes
 * it with a WXSetting and that listener. Each later lifecycle callback (except onBackPressed)
 * calls super first and then forwards the same arguments, plus this activity, to WXCommPlatform.
 * New intents go to the platform first, then to the game as a "NewIntent" message on a lazily
 * created, initially paused GameEntryHandler.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;
import com.landetor.lib.GameEntryHandler;
import com.landetor.lib.GameEntryMessageBuilder;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.model.WXSetting;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: starts the game bridge, the library and the platform layer, and hands its
 * lifecycle on to the platform layer.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Null until the first getHandler call, which creates it; every entry message after that goes
     * through this one handler.
     */
    private GameEntryHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also called from onResume, so the flags are set again each time the activity comes back
        // to the front.
        hideSystemUI();
        SDKFeiDouAndroid.init(this, AppActivity.class);
        // Set before initialize below, so the listener already holds this activity if the platform
        // calls back during initialization.
        CallBackListener.getInstance().context = this;
        WXCommPlatform.getInstance().onCreate(this);
        WXCommPlatform.getInstance().initialize(this, new WXSetting(this), CallBackListener.getInstance());
    }

    /** Entry intents wait here until the game is ready (ApiBridge.gameCall). */
    public GameEntryHandler getHandler() {
        // Built only on the first call, on the main looper, and paused at once; later calls return
        // the same handler, so messages sent before it is resumed stay queued in order.
        if (handler == null) {
            handler = new GameEntryHandler(Looper.getMainLooper());
            handler.pause();
        }
        return handler;
    }

    public void hideSystemUI() {
        // The LAYOUT_* flags lay content out as if the bars were absent, so hiding them does not
        // resize the view; IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing
        // the hidden state.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the launch intent, so later getIntent calls see this one; the platform gets it
        // before the game's handler does.
        setIntent(intent);
        WXCommPlatform.getInstance().onNewIntent(this, intent);
        getHandler().sendMessage(GameEntryMessageBuilder.build("NewIntent", intent));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity by itself; the platform
        // decides, and it reports a cancel to Lua as onCancel:true.
        WXCommPlatform.getInstance().onKeyBack(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WXCommPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WXCommPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
        WXCommPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WXCommPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WXCommPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXCommPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WXCommPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WXCommPlatform.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WXCommPlatform.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        WXCommPlatform.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WXCommPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
