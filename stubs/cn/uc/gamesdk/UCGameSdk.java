/*
 * Stand-in for the UC channel SDK (a sign-in and billing service, not to be had here). It answers
 * each call by delivering an event to the registered receivers' @Subscribe(event = N) methods, on
 * the main thread, as the real SDK does: 1/2 init, 4/5 login (with the signed-in account's sid),
 * 13/14 logout, 15/16 exit confirmed/cancelled, 7 order created then 8 user left the pay page, and
 * 23 account switch. Pay never pays. The signed-in account is "player" until the channel's switch
 * (requestAccountSwitch, used by the tests and the example) signs another one in.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final String[] PAY_KEYS = {"callbackInfo", "amount", "cpOrderId", "accountId", "signType", "sign"};
    private static final String[] ROLE_KEYS = {"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"};
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean inited;
    private String account = "player";

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        ParamInfo gameParams = (ParamInfo) params.get("gameParams");
        inited = gameParams != null && gameParams.getGameId() > 0;
        if (inited) {
            send(1);
        } else {
            send(2, "invalid gameParams");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(4, "sid_" + account);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(13);
    }

    /** Takes the order and shows no pay page: the user leaves it unpaid. */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        require(params, PAY_KEYS);
        OrderInfo order = new OrderInfo(String.valueOf(params.get("cpOrderId")));
        send(7, order);
        send(8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        require(params, ROLE_KEYS);
        Log.i(TAG, "submitRoleData " + params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity).setMessage("确定退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> send(15))
                .setNegativeButton("取消", (dialog, which) -> send(16))
                .setCancelable(false).show();
    }

    /** The game confirms the account that it signed in after a switch. */
    public void switchAccountCallback(Activity activity, SDKParams params) {
        Log.i(TAG, "switchAccountCallback " + params);
    }

    /** The channel signs another account in and asks the game to switch to it. */
    public void requestAccountSwitch(String newAccount) {
        account = newAccount;
        send(23, "sid_" + newAccount);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private static void require(SDKParams params, String[] keys) {
        for (String key : keys) {
            if (params.get(key) == null) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
    }

    private void send(int event, Object... args) {
        mainHandler.post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event && method.getParameterCount() == args.length) {
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, args);
                        } catch (ReflectiveOperationException e) {
                            Log.e(TAG, "event " + event, e);
                        }
                    }
                }
            }
        });
    }
}
