/*
 * Connects the game's platform layer to the UC game SDK through a lazily created singleton that
 * initializes the SDK and drives login, logout, exit, role submission and payment. SDK results
 * arrive through eventReceiver, which init registers and which is unregistered when the listened
 * activity is destroyed. A login event triggers a server user check through WXCallCenter before
 * the game hears of the login. Each payment's order ID is kept under order_last in SpTools so a
 * later init or pay queries it again, and queryOrder clears that key when the check ends.
 */
package com.wx.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.wx.common.tools.LogTools;
import com.wx.common.tools.SpTools;
import com.wx.p.b.b;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXChannelCallBackListener;
import com.wx.platform.control.WXCallCenter;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Platform {
    /**
     * Tag used for every log line of this adapter.
     */
    protected static final String TAG = "uc";
    /**
     * Set once by getInstance and shared by all callers.
     */
    private static Platform instance;

    /**
     * Settings saved by init; pay reads signKey from them, so init must run before pay.
     */
    private WXSetting wxSetting;
    /**
     * Holds the latest timer started by checkOrder.
     */
    private CountDownTimer timer = null;

    /**
     * First queries any order left in order_last by an earlier payment, then stores the current
     * order ID there; init passes an empty string, so it only re-checks.
     */
    private void autoPay(String currentOrderInfo) {
        String lastOrder = SpTools.getInstance().getString("order_last");
        if (!TextUtils.isEmpty(lastOrder)) {
            LogTools.e(TAG, "自动补单");
            queryOrder(lastOrder);
        }
        if (!TextUtils.isEmpty(currentOrderInfo)) {
            SpTools.getInstance().putString("order_last", currentOrderInfo);
        }
    }

    private Platform() {
    }

    public void checkOrder(String order_id) {
        if (TextUtils.isEmpty(order_id)) {
            return;
        }
        // An empty ID starts no polling; otherwise the order is queried on each 5000 ms tick until
        // 51000 ms have passed, around ten queries in all.
        timer = new CountDownTimer(51000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                queryOrder(order_id);
            }

            @Override
            public void onFinish() {
                LogTools.e(TAG, "onFinish");
            }
        };
        timer.start();
    }

    /**
     * Asks the server for the order's status; success reports onPaySuccess and failure reports
     * onPayFailure, and both clear order_last so autoPay will not query this order again.
     */
    private void queryOrder(String order_id) {
        LogTools.e(TAG, "发货中:" + order_id);
        WXCallCenter.getInstance().onCheckOrderStatus(order_id, new WXChannelCallBackListener() {
            @Override
            public void onSuccess(Map<String, String> result) {
                LogTools.e(TAG, "支付成功");
                WXControlCenter.getInstance().onPaySuccess(order_id);
                SpTools.getInstance().putString("order_last", "");
            }

            @Override
            public void onFailure(String message) {
                WXControlCenter.getInstance().onPayFailure(message, order_id);
                LogTools.e(TAG, "支付失败:" + message);
                SpTools.getInstance().putString("order_last", "");
            }
        });
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static Platform getInstance() {
        if (instance == null) {
            synchronized (Platform.class) {
                if (instance == null) {
                    instance = new Platform();
                }
            }
        }
        return instance;
    }

    /**
     * Installs lifecycle hooks on WXControlCenter; only onCreate and onDestroy do anything, the
     * other hooks are empty.
     */
    public void setActivityListener() {
        WXControlCenter.getInstance().setActivityListener(new WXActivityListener() {
            @Override
            public void onCreate(Activity activity) {
                // An activity whose intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT is finished
                // immediately in onCreate.
                if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    activity.finish();
                }
            }

            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onRestart(Activity activity) {

            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public void onStop(Activity activity) {

            }

            @Override
            public void onDestroy(Activity activity) {
                // Removes the receiver registered in init, so SDK events stop reaching this class
                // after the activity is destroyed.
                UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
            }

            @Override
            public void onResume(Activity activity) {

            }

            @Override
            public void onSaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {

            }
        });
    }

    /**
     * SID saved from an account-switch event; while non-empty, the next login call completes the
     * switch instead of opening the SDK login.
     */
    private String onAccountSwitchSID = "";

    /**
     * Registers eventReceiver before initSdk because the init result arrives only as an SDK event.
     * The gameid setting must be numeric, or parseInt throws out of this method before the SDK is
     * initialized.
     */
    public void init(Activity activity, WXSetting wxSetting) {
        this.wxSetting = wxSetting;

        // The launching intent's data string goes to the SDK as pullup_info and is null when the
        // intent has no data.
        String dataStr = activity.getIntent().getDataString();
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

        // 创建ParamInfo对象并配置参数。
        ParamInfo gameParamInfo = new ParamInfo();
        // 设置游戏ID。
        gameParamInfo.setGameId(Integer.parseInt(wxSetting.getString("gameid")));
        // 设置游戏的区服ID。
        int serverID = 1;
        // The server ID is always 1.
        gameParamInfo.setServerId(serverID);
        // 设置SDK的横竖屏模式。
        String orientation = wxSetting.getString("orientation");
        // A missing orientation counts as 0, which selects landscape; any other number selects
        // portrait.
        if (TextUtils.isEmpty(orientation)) {
            orientation = "0";
        }
        gameParamInfo.setOrientation(Integer.parseInt(orientation) == 0 ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

        // 创建SDKParams对象并配置参数。
        SDKParams sdkParams = new SDKParams();
        // 填入通过 ParamInfo类配置的参数。
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("debugMode", false);
        sdkParams.put("pullup_info", dataStr);
        try {
            // 调用SDK的初始化接口以完成SDK的初始化，初始化结果通过SDK 事件处理器返回。
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }

        // With an empty argument autoPay only re-checks an order left over from an earlier
        // session.
        autoPay("");
    }




    /**
     * A pending switch SID takes priority and is cleared after one use; otherwise the SDK login
     * opens and its result arrives through eventReceiver. Only the not-initialized error is
     * reported to the game as a login failure.
     */
    public void login(Activity activity) {
        if (!TextUtils.isEmpty(onAccountSwitchSID)) {
            LogTools.e(TAG, "onLoginSucc onAccountSwitchSID " + onAccountSwitchSID);
            doLoginBySwitch(activity, onAccountSwitchSID);
            onAccountSwitchSID = "";
            return;
        }
        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            WXControlCenter.getInstance().onLoginFailure(e.toString());
        }
    }


    /**
     * Verifies the switch SID with the server; on success it tells the SDK the switch succeeded
     * with the returned id, then reports the login to the game even if that SDK call threw.
     */
    private void doLoginBySwitch(Activity activity, final String sid) {
        Map<String, String> m = new HashMap<>();
        m.put("sid", sid);
        // The same version string is sent to the server and repeated in the extra map given to
        // onLoginNew.
        m.put("version", "9.0.0.1");
        WXCallCenter.getInstance().onChannelUserRequest(m, new WXChannelCallBackListener() {
            @Override
            public void onSuccess(Map<String, String> map) {
                LogTools.e(TAG, "onLoginSucc onAccountSwitchSID id " + map.get("id") + activity);
                try {
                    SDKParams sdkParams = new SDKParams();
                    sdkParams.put("success", true);
                    sdkParams.put("sid", sid);
                    sdkParams.put("account_id", map.get("id"));
                    UCGameSdk.defaultSdk().switchAccountCallback(activity, sdkParams);
                } catch (Exception e) {
                    LogTools.e(TAG, "Exception onLoginSucc onAccountSwitchSID id " + map.get("id") + String.valueOf(activity));
                }
                Map<String, String> extra = new HashMap<>();
                extra.put("sid", sid);
                extra.put("version", "9.0.0.1");
                WXControlCenter.getInstance().onLoginNew(map.get("id"), map.get("name"), extra, null);
            }


            @Override
            public void onFailure(String message) {
                WXControlCenter.getInstance().onLoginFailure(message);
            }
        });
    }

    /**
     * Same server check as doLoginBySwitch but without the SDK switch callback; it handles the
     * ordinary login event.
     */
    private void doLogin(final String sid) {
        Map<String, String> m = new HashMap<>();
        m.put("sid", sid);
        m.put("version", "9.0.0.1");
        WXCallCenter.getInstance().onChannelUserRequest(m, new WXChannelCallBackListener() {
            @Override
            public void onSuccess(Map<String, String> map) {
                LogTools.e(TAG, "onLoginSucc doLogin id " + map.get("id"));
                Map<String, String> extra = new HashMap<>();
                extra.put("sid", sid);
                extra.put("version", "9.0.0.1");
                WXControlCenter.getInstance().onLoginNew(map.get("id"), map.get("name"), extra, null);
            }

            @Override
            public void onFailure(String message) {
                WXControlCenter.getInstance().onLoginFailure(message);
            }
        });
    }

    /**
     * Logs out and then asks for login at once; the new login's result arrives later as an event,
     * not from this call.
     */
    public void switchAccount(Activity activity) {
        try {
            UCGameSdk.defaultSdk().logout(activity, null);
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }


    public void logout(Activity activity) {
        try {
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payment outcome arrives through eventReceiver, and autoPay first records this order ID
     * so it can be queried again after a restart.
     */
    public void pay(Activity activity, WXPayInfo wxPayInfo) {
        autoPay(wxPayInfo.getOrderId());
        Map<String, String> paySignInfo = new HashMap<>();
        paySignInfo.put("callbackInfo", wxPayInfo.getExtraInfo());
        paySignInfo.put("notifyUrl", "");
        // The price is read as hundredths: valueOf with scale 2 moves the decimal point, and
        // stripTrailingZeros drops zero decimals, so 600 gives 6, 650 gives 6.5, and toPlainString
        // turns 1000 into 10 instead of 1E+1.
        paySignInfo.put("amount", BigDecimal.valueOf(wxPayInfo.getPrice(), 2).stripTrailingZeros().toPlainString());
        paySignInfo.put("cpOrderId", wxPayInfo.getOrderId());
        paySignInfo.put("accountId", IChannel.channelId);
        paySignInfo.put("signType", "MD5");
        SDKParams sdkParams = new SDKParams();
        Map<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.putAll(paySignInfo);
        // The same string entries go into sdkParams and into the signed map, so the signature
        // covers every sent entry except signType, sign and any null value.
        sdkParams.putAll(objectMap);
        // sign is added only after the copy into sdkParams, so it is not part of its own signature
        // input.
        sdkParams.put("sign", sign(paySignInfo, wxSetting.getString("signKey")));
        try {
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitRoleData(Activity activity, SubmitData info) {
        if (info != null) {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", info.getRoleId());
            sdkParams.put("roleName", info.getRoleName());
            // roleLevel must be numeric, or parseLong throws out of this method before any SDK
            // call; the same holds for a non-empty creation time.
            sdkParams.put("roleLevel", Long.parseLong(info.getRoleLevel()));
            Log.i("wx_uc", "time: " + info.getCreateRoleTime());
            //roleCTime的字段是角色创建角色时间，需要填入从1970年到创建角色时间的毫秒数，类型是long
            if (!TextUtils.isEmpty(info.getCreateRoleTime())) {
                sdkParams.put("roleCTime", Long.parseLong(info.getCreateRoleTime()));
            } else {
                // A missing creation time is replaced by the current time.
                sdkParams.put("roleCTime", System.currentTimeMillis());
            }
            sdkParams.put("zoneId", info.getZoneId());
            sdkParams.put("zoneName", info.getZoneName());
            // 将SDKParams对象传递给SDK的submitRoleData方法
            try {
                // IllegalArgumentException and the missing-activity error are swallowed silently;
                // only the not-initialized case prints a trace.
                UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
            } catch (IllegalArgumentException e) {
            } catch (AliLackActivityException e) {
            } catch (AliNotInitException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The outcome arrives as an exit-success or exit-canceled event, mapped to onExitSuccess or
     * onExitFailure.
     */
    public void exit(Activity activity) {
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * 签名
     */
    private String sign(Map<String, String> signInfo, String signKey) {
        // 获取并序列化所有参数
        TreeMap<String, String> map = new TreeMap<>(signInfo);
        StringBuilder content = new StringBuilder(1024);
        // The TreeMap copy orders keys alphabetically, so for pay the string is
        // accountId=…amount=…callbackInfo=…cpOrderId=…notifyUrl= with no separators, followed by
        // the key.
        for (Map.Entry<String, String> param : map.entrySet()) {
            // sign字段和signType字段以及value为null的字段不参与签名
            if ("sign".equals(param.getKey()) || "signType".equals(param.getKey()) || param.getValue() == null) {
                continue;
            }
            content.append(param.getKey()).append("=").append(param.getValue());
        }
        // 追加签名 Key
        content.append(signKey);
        //  删除所有的与号
        return b.a(content.toString().replaceAll("&", "")).toLowerCase();
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            WXControlCenter.getInstance().onInitSuccess();
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            WXControlCenter.getInstance().onInitFailure(msg);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            LogTools.e(TAG, "onLoginSucc");
            doLogin(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            WXControlCenter.getInstance().onLoginFailure(msg);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            WXControlCenter.getInstance().onLogoutSuccess();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            WXControlCenter.getInstance().onLogoutFailure("");
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            WXControlCenter.getInstance().onExitSuccess();
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            WXControlCenter.getInstance().onExitFailure("");
        }

        // Order creation is only logged; the order is settled when the payment screen closes.
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            LogTools.e(TAG, "onCreateOrderSucc");
        }

        // When the payment screen is closed, the SDK's order ID is checked once with the server,
        // which reports payment success or failure.
        @Subscribe(event = 8)
        private void onPayUserExit(final OrderInfo orderInfo) {
            queryOrder(orderInfo.getOrderId());
            LogTools.e(TAG, "onPayUserExit");
        }


        @Subscribe(event = 23)
        private void onAccountSwitchRequest(final String switchSID) {
            LogTools.e(TAG, "onAccountSwitchRequest");
            // The SID is stored for the next login, and the logout notice is posted to the main
            // thread so the game's handler runs there whatever thread delivered the event.
            onAccountSwitchSID = switchSID;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // 通知游戏注销当前帐号，下次登录时使用切换返回的SID
                    WXControlCenter.getInstance().onAccountLogout();
                }
            });
        }
    };

    /**
     * Parses eight-digit yyyyMMdd text; malformed input prints a trace and returns null.
     */
    public Date parse(String str){
        SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;


    }

    /**
     * Age in whole years as text, computed as the year difference less one if today's day of year
     * comes before the birth day of year. For example, birth on day 200 checked on day 150 twenty
     * years later gives 19. A birth date after today gives 0, and any exception also returns 0.
     */
    private String getAgeByBirth(Date birthday) throws Exception {
        try {
            Calendar cal = Calendar.getInstance();
            //取系统当前时间
            cal.setTime(new Date());
            Calendar birthCal = Calendar.getInstance();
            birthCal.setTime(birthday);
            int age;
            int today;
            //出生日期在今天之后时，年龄为0
            if (birthCal.after(cal)) {
                age = 0;
            }else{
                age = cal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
                today = cal.get(Calendar.DAY_OF_YEAR);
                if (today < birthCal.get(Calendar.DAY_OF_YEAR)) {
                    age--;
                }
            }
            return age + "";
        } catch (Exception e) {
            return "0";
        }
    }
}
