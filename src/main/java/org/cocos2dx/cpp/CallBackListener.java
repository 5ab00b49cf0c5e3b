/*
 * Receives the platform SDK's callbacks for initialization, login, logout, payment, account
 * switching, the back key and exit, and logs each one. Outcomes are passed to SDKFeiDouAndroid on
 * the Cocos2d-x GL thread through runOnCocos2dxGLThread. A single shared instance comes from
 * getInstance. Its context field must be set to the activity before a login callback arrives,
 * because OnLoginListener calls hideSystemUI on it.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;
import com.landetor.lib.ApiBridge;
import com.wx.platform.WXCallBackListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class CallBackListener extends WXCallBackListener {
	private static CallBackListener _instance = null;
	private static final String TAG = "WXPlay800";
	public AppActivity context;
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static CallBackListener getInstance() {
		if (_instance == null) {
			_instance = new CallBackListener();
		}
		return _instance;
	}
	/**
	 * Queues r to run on the Cocos2d-x GL thread rather than on the thread the SDK calls back on.
	 */
	private void runOnCocos2dxGLThread(Runnable r){
		Cocos2dxHelper.runOnGLThread(r);
	}

	/**
	 * 初始化回调 成功 ， 失败
	 */
	@Override
	public void OnInitializeListener(int initialzeState, String initMesage) {
		Log.d(TAG, initMesage);
		Log.d(TAG, "初始化回调");
		// The flag is set whatever initialzeState holds; onInitFinish follows once the platform
		// init has succeeded (state 1) and Lua has called initSDK, in either order.
		SDKFeiDouAndroid.isInitSDK = true;
		ApiBridge.platformIsInitSuccess = initialzeState == 1;
		SDKFeiDouAndroid.tryOnInitFinish();
	}

	/**
	 * OnLoginListener 登录回调 成功，失败 loginState 7:成功 8:失败
	 * 
	 * extra :登录信息。
	 */
	@Override
	public void OnLoginListener(int loginState, String msg, final String extra,
			String gameId, String plat, String sessionid) {
		Log.d(TAG, "登陆:gameId:" + gameId + "@plat:" + plat);
		if (loginState == 7) {
			Log.d(TAG, "用户登陆成功");
		} else if (loginState == 8) {
			Log.d(TAG, "用户登陆失败");
		}
		// Parsing runs for every loginState, not only 7. extra must be a JSON object whose "data"
		// member is a string; otherwise the lookup or cast throws, only an error is logged, and
		// loginSuccessCallback is skipped.
		runOnCocos2dxGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(extra);
					String data = (String)jsonObject.get("data");
					SDKFeiDouAndroid.loginSuccessCallback(data, extra, plat);
				} catch (Exception e) {
					Log.e(TAG, "值未收到");
				}

			}
		});

		context.hideSystemUI();
	}

	/**
	 * 登出
	 */
	@Override
	public void OnLogoutListener(int logoutState, String extra) {
		Log.d(TAG,
				((logoutState == 10) ? "OK注销退出"
						: "注销失败"));
		// The account-switch handler is queued for any logoutState, not only 10.
		runOnCocos2dxGLThread(new Runnable(){
			public void run(){
				SDKFeiDouAndroid.onswitchingAccout();
			}
		});
	}

	/**
	 * 充值回调
	 */
	@Override
	public void OnPayProcessListener(int payState, String msg, String orderId,
			String serverId, String extraInfo, String errorDetail) {
		Log.d(TAG, "充值返回：status:" + payState + "@orderId:" + orderId + "@serverId:"
				+ serverId + "@extra:" + extraInfo + "@errorDetail:" + errorDetail);
		if (payState == 15) {
			Log.d(TAG, "等待服务器");
		} else {
			// For payState 12, paySucess is queued first and paycancel afterwards, so both run in
			// that order. Every other state, including 15, queues only paycancel.
			if(payState == 12)
			{
				Log.d(TAG, "支付成功");
				runOnCocos2dxGLThread(new Runnable(){
					public void run(){
						SDKFeiDouAndroid.paySucess();
					}
				});
			}
			Log.d(TAG, payState==12?"支付成功":"支付失败");
		}
		runOnCocos2dxGLThread(new Runnable(){
			public void run(){
				SDKFeiDouAndroid.paycancel();
			}
		});
	}

	/**
	 * 提交用户信息
	 */
	@Override
	public void OnSubmitUserInfoListener(int submitState, String message) {
		Log.d(TAG, "提交用户信息:status:" + submitState + "@msg:" + message);

	}

	/**
	 * 显示平台窗口
	 */
	@Override
	public void OnShowDashboardListener(int showDashboardState, String extra) {
		Log.d(TAG,
				(showDashboardState == 16) ? "打开平台中心成功"
						: "打开平台中心失败");
	}

	/**
	 * 切换帐号
	 */
	@Override
	public void OnSwitchingaccountListener(int switchingaccount, String message) {
		Log.d(TAG,
				(switchingaccount == 18) ? "OK切换账号完成"
						: "注销而已或切换失败");
		// Only state 18 notifies the game; any other value is just logged.
		if (switchingaccount == 18) {
			runOnCocos2dxGLThread(new Runnable() {
				public void run() {
					SDKFeiDouAndroid.onswitchingAccout();
				}
			});
		}
	}

	@Override
	public void OnOnKeyBackListener(int onkeybackState, String message) {
		Log.d(TAG,
				(onkeybackState == 23) ? "返回键成功"
						: "返回键失败");
			// cancel(true) is queued whatever onkeybackState holds.
			runOnCocos2dxGLThread(new Runnable(){
				public void run(){
					SDKFeiDouAndroid.cancel(true);
				}
			});
	}

	@Override
	public void OnExitListener(int exitState, String message) {
		// State 25 finishes the activity when one is set and then kills this process. State 26
		// queues cancel(true). Other values do nothing.
		if (exitState == 25) {
			if(context!=null)
			{
				context.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid()); 
		} else if (exitState == 26) {
			runOnCocos2dxGLThread(new Runnable(){
				public void run(){
					SDKFeiDouAndroid.cancel(true);
				}
			});
		}

	}

	@Override
	public void OnNoExitViewListener() {
		// Tells the game that the exit view was not shown.
		runOnCocos2dxGLThread(new Runnable(){
			public void run(){
				SDKFeiDouAndroid.oncancelExitShow();
			}
		});
	}
}
