/*
 * A singleton that forwards game requests to Platform and routes the channel's outcomes back. Each
 * request method stores its listener (null for the older entry points) before calling Platform.
 * The matching result method then uses that listener, or falls back to a numbered
 * WXCallBackListener state. inital must run first, because most fallbacks and onLoginNew read
 * setting and callBackListener without null checks. initSuccess, set only by onInitSuccess,
 * decides whether exit goes to the channel.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.wx.channel.Platform;
import com.wx.common.tools.LogTools;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;

import org.json.JSONObject;

import java.util.Map;

/**
 * Drives the channel (Platform) and routes its results. The init result goes to the
 * WXCallBackListener given to inital. A login, logout, pay or exit result goes to the listener
 * given to that call, or, for a call made through the older API (no listener), to the
 * WXCallBackListener.
 */
public class WXControlCenter {
    private static final String TAG = "WXControlCenter";
    private static WXControlCenter instance;

    /**
     * Set only by inital. It receives every result that has no per-call listener, so it must be
     * set before any result arrives.
     */
    private WXCallBackListener callBackListener;
    /**
     * The target of the lifecycle forwards. It is null until setActivityListener is called.
     */
    private WXActivityListener activityListener;
    private WXAccountListener accountListener;
    /**
     * Each of these holds the listener of the latest call of its kind, and a new call replaces it.
     * If two logins overlap, both results go to the second listener.
     */
    private WXLoginListener loginListener;
    private WXLogoutListener logoutListener;
    private WXPayListener payListener;
    private WXExitListener exitListener;
    private WXSetting setting;
    /**
     * False until the channel reports init success. A failed init leaves it false.
     */
    private boolean initSuccess;

    public static synchronized WXControlCenter getInstance() {
        if (instance == null) {
            instance = new WXControlCenter();
        }
        return instance;
    }

    public void inital(Activity ctx, WXSetting info, WXCallBackListener listener) {
        // setting and callBackListener are stored before Platform.init, so results that arrive
        // during or after init find them.
        setting = info;
        callBackListener = listener;
        Platform.getInstance().setActivityListener();
        Platform.getInstance().init(ctx, info);
    }

    public void setActivityListener(WXActivityListener listener) {
        activityListener = listener;
    }

    public void addAccountListener(WXAccountListener listener) {
        accountListener = listener;
    }

    /**
     * extraParam is not used. Passing no listener sends the outcome to WXCallBackListener states 7
     * or 8.
     */
    public void showLoginView(Activity ctx, String extraParam) {
        login(ctx, null);
    }

    public void login(Activity ctx, WXLoginListener listener) {
        loginListener = listener;
        Platform.getInstance().login(ctx);
    }

    public void onLogout(Activity ctx) {
        logout(ctx, null);
    }

    public void logout(Activity ctx, WXLogoutListener listener) {
        logoutListener = listener;
        Platform.getInstance().logout(ctx);
    }

    public void onSwitchingaccount(Activity ctx) {
        // Both listeners are cleared so that the switch's login and logout outcomes reach
        // WXCallBackListener.
        loginListener = null;
        logoutListener = null;
        Platform.getInstance().switchAccount(ctx);
    }

    public void showChargePage(Activity ctx, WXPayInfo payInfo, int price) {
        // Overwrites the price already in the caller's payInfo, in fen.
        payInfo.setPrice(price);
        showChargePage(ctx, payInfo);
    }

    public void showChargePage(Activity ctx, WXPayInfo payInfo) {
        pay(ctx, payInfo, null);
    }

    public void pay(Activity ctx, WXPayInfo payInfo, WXPayListener listener) {
        payListener = listener;
        Platform.getInstance().pay(ctx, payInfo);
    }

    public void onSubmitUserInfo(Activity ctx, SubmitData data) {
        submitRoleData(ctx, data);
        // State 20 is reported right after the data is handed to Platform, without waiting for any
        // answer from the channel.
        callBackListener.OnSubmitUserInfoListener(20, "");
    }

    public void submitRoleData(Activity ctx, SubmitData data) {
        Platform.getInstance().submitRoleData(ctx, data);
    }

    public void onExit(Activity ctx) {
        exit(ctx, null);
    }

    /** Before the channel is initialised it has no exit view, so the game shows its own. */
    public void exit(Activity ctx, WXExitListener listener) {
        // Stored before the branch, so even when the channel is not asked, the listener stays in
        // place for any later exit result.
        exitListener = listener;
        if (initSuccess) {
            Platform.getInstance().exit(ctx);
        } else if (listener != null) {
            listener.onGameExit();
        } else {
            callBackListener.OnNoExitViewListener();
        }
    }

    /** The channel has no user center. */
    public void showDashboard(Activity ctx, int nFlag) {
        callBackListener.OnShowDashboardListener(17, "no dashboard");
    }

    /** The back key is left to the game. */
    public void onKeyBack(Activity ctx) {
        callBackListener.OnOnKeyBackListener(23, "");
    }

    /** The channel has no tool bar. */
    public void onCreateToolBar(Activity ctx, int place) {
        LogTools.e(TAG, "onCreateToolBar " + place);
    }

    public void onToolShow(Activity ctx, double x, double y) {
        LogTools.e(TAG, "onToolShow " + x + "," + y);
    }

    public void onToolHide(Activity ctx) {
        LogTools.e(TAG, "onToolHide");
    }

    public void onToolRecycle(Activity ctx) {
        LogTools.e(TAG, "onToolRecycle");
    }

    // Results from the channel.

    public void onInitSuccess() {
        // initSuccess is set before the callback, so an exit asked for from inside it goes to the
        // channel.
        initSuccess = true;
        callBackListener.OnInitializeListener(1, "初始化成功");
    }

    public void onInitFailure(String msg) {
        callBackListener.OnInitializeListener(2, msg);
    }

    /** data is the session id; without it, the sid in extra. */
    public void onLoginNew(String uid, String name, Map<String, String> extra, String data) {
        // The uid is stored globally before any listener runs.
        IChannel.channelId = uid;
        // For example, null data with extra {sid=abc} gives the sid abc. If both data and extra
        // are null, this throws a NullPointerException.
        String sid = data != null ? data : extra.get("sid");
        String channelId = setting.getString("channelId");
        if (loginListener != null) {
            // channelName comes from the platform setting and channelId from the channelId
            // setting, both manifest meta-data read through WXSetting.
            loginListener.onLoginSuccess(new WXUser(uid, name, setting.getString("platform"), channelId, sid));
            return;
        }
        try {
            // This gives extra like {"id":"u1","name":"p1","data":"abc"}. JSONObject.put drops a
            // key whose value is null.
            JSONObject user = new JSONObject().put("id", uid).put("name", name).put("data", sid);
            callBackListener.OnLoginListener(7, "登录成功", user.toString(), setting.getString("gameid"), channelId, sid);
        } catch (Exception e) {
            // A JSON error is reported as a failed login, reaching state 8 or the login listener.
            onLoginFailure(e.toString());
        }
    }

    public void onLoginFailure(String msg) {
        if (loginListener != null) {
            loginListener.onLoginFailure(msg);
        } else {
            // A failure reports an empty extra and session id along with the game and channel ids.
            callBackListener.OnLoginListener(8, msg, "", setting.getString("gameid"), setting.getString("channelId"), "");
        }
    }

    public void onLogoutSuccess() {
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        } else {
            callBackListener.OnLogoutListener(10, "");
        }
    }

    public void onLogoutFailure(String msg) {
        if (logoutListener != null) {
            logoutListener.onLogoutFailure(msg);
        } else {
            callBackListener.OnLogoutListener(11, msg);
        }
    }

    /** The channel asks the game to log the account out (an account switch). */
    public void onAccountLogout() {
        // accountListener is never cleared by the login or logout calls, so once set it keeps
        // receiving every account logout.
        if (accountListener != null) {
            accountListener.onAccountLogout();
        } else {
            callBackListener.OnSwitchingaccountListener(18, "");
        }
    }

    public void onPaySuccess(String orderId) {
        if (payListener != null) {
            payListener.onPaySuccess(orderId);
        } else {
            // The server id and extra info are not known here, so they go out empty.
            callBackListener.OnPayProcessListener(12, "支付成功", orderId, "", "", "");
        }
    }

    /**
     * The parameters here are msg then orderId. The call swaps them into WXPayListener's order of
     * orderId then msg.
     */
    public void onPayFailure(String msg, String orderId) {
        if (payListener != null) {
            payListener.onPayFailure(orderId, msg);
        } else {
            // msg fills both the message and errorDetail.
            callBackListener.OnPayProcessListener(13, msg, orderId, "", "", msg);
        }
    }

    public void onExitSuccess() {
        if (exitListener != null) {
            exitListener.onExitSuccess();
        } else {
            callBackListener.OnExitListener(25, "");
        }
    }

    public void onExitFailure(String msg) {
        if (exitListener != null) {
            exitListener.onExitFailure(msg);
        } else {
            callBackListener.OnExitListener(26, msg);
        }
    }

    // The activity's lifecycle, handed on to the channel once it is initialised.

    public void onCreate(Activity activity) {
        // Each forward is dropped while activityListener is null, so events that come before
        // registration are lost.
        if (activityListener != null) activityListener.onCreate(activity);
    }

    public void onStart(Activity activity) {
        if (activityListener != null) activityListener.onStart(activity);
    }

    public void onRestart(Activity activity) {
        if (activityListener != null) activityListener.onRestart(activity);
    }

    public void onResume(Activity activity) {
        if (activityListener != null) activityListener.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (activityListener != null) activityListener.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (activityListener != null) activityListener.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (activityListener != null) activityListener.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (activityListener != null) activityListener.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityListener != null) activityListener.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityListener != null) activityListener.onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (activityListener != null) activityListener.onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (activityListener != null) activityListener.onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityListener != null) activityListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
