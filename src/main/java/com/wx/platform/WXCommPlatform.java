/*
 * Public entry point for the SDK, held as one lazily created instance. initialize first asks for
 * permissions, then downloads a channel configuration in the background, records its server
 * addresses, and only then starts WXControlCenter. Every other method passes its arguments
 * unchanged to the matching WXControlCenter method, so the actual behaviour lives there. Activity
 * lifecycle callbacks are meant to be relayed through the on* methods. Permission and activity
 * results also go to WXPermission, which drives the permission step that initialize waits on.
 */
package com.wx.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.common.WXConfig;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.utils.WXHelper;
import com.wx.platform.utils.WXPermission;

import org.json.JSONException;
import org.json.JSONObject;

public class WXCommPlatform {
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private WXCommPlatform() {

	}

	private static WXCommPlatform instance = null;

	/**
	 * Double-checked creation: the unsynchronized test skips the lock once the instance exists,
	 * and the second test inside the lock stops two threads that both saw null from each creating
	 * one.
	 */
	public static WXCommPlatform getInstance() {
		if (instance == null) {
			synchronized (WXCommPlatform.class) {
				if (instance == null) {
					instance = new WXCommPlatform();
				}
			}
		}
		return instance;
	}

	/**
	 * SDK初始化接口，在其他接口之前调用。
	 * @param ctx
	 * @param info
	 *            SDK 设置参数WXSetting的设置
	 * @param listener
	 *            SDK回调WXCallBackListener的设置
	 */
	public void initialize(final Activity ctx, final WXSetting info,
			final WXCallBackListener listener) {
		// Initialization continues only after permissions are granted; on refusal the listener
		// gets code 2, and nothing is downloaded or initialized.
		WXPermission.getInstance().requestPermission(ctx,
				new WXPermission.PermissionGrant() {

					@Override
					public void onPermissionRefuse() {
						listener.OnInitializeListener(
								2, "权限被拒绝");
					}

					@Override
					public void onPermissionGranted() {
						requestURL(ctx, info, listener);
					}
				});

	}

	/**
	 * Downloads the configuration off the main thread, then parses it in onPostExecute on the main
	 * thread, where the activity and callbacks can be used. The task argument is the channel id
	 * with every capital C removed, so a cid of "C1024" reaches WXConfig.download as "1024".
	 */
	private void requestURL(final Activity ctx, final WXSetting info,
			final WXCallBackListener listener) {
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				// The download result is not passed on; onPostExecute reads the configuration back
				// through WXConfig.ReadTxtFile instead.
				WXConfig.download(ctx, params[0]);
				return null;
			}

			protected void onPostExecute(Void result) {
				String config = WXConfig.ReadTxtFile(ctx);

				// An empty or unreadable configuration only shows a tip, and the listener is not
				// called on this path.
				if (TextUtils.isEmpty(config)) {
					WXConfig.showTip(ctx);
				} else {
					try {
						JSONObject json = new JSONObject(
								config);
						JSONObject url_json = json
								.getJSONObject("url_address");
						String general_url = url_json
								.getString("general_url");
						// HOST is assigned before the other keys are read. If platform_url,
						// pay_url or data_url is absent, getString throws after HOST has already
						// changed, and the preferences are left as they were.
						WXConfig.HOST = general_url;
						SharedPreferences sp = ctx.getSharedPreferences(
								"wxsdk", Activity.MODE_PRIVATE);
						// Stores the four addresses and the channel id in the private "wxsdk"
						// preferences; commit writes them synchronously before control moves on to
						// WXControlCenter.
						sp.edit()
								.putString("platform_url",
										url_json.getString("platform_url"))
								.putString("pay_url",	url_json.getString("pay_url"))
								.putString("data_url",	url_json.getString("data_url"))
								.putString("general_url", general_url)
								.putString("cid", info.getCid()).commit();
						WXHelper.getInstance(ctx).e("WXCommPlatform",
								"url success");
						// The control center is initialized only after HOST and the preferences
						// are in place, so code it runs can build request URLs from them.
						WXControlCenter.getInstance().inital(ctx, info,
								listener);
					} catch (JSONException e) {
						e.printStackTrace();
						// A missing key or malformed JSON ends initialization with code 2, with
						// the exception text appended to the message.
						listener.OnInitializeListener(2, "配置错误:" + e);
					}
				}
			}

		}.execute(info.getCid().replace("C", ""));
	}
	/**
	 * 账号监听：渠道要求注销当前账号时回调
	 */
	public void addAccountListener(WXAccountListener listener) {
		WXControlCenter.getInstance().addAccountListener(listener);
	}

	/**
	 * 登录，结果回调给listener
	 */
	public void login(Activity ctx, WXLoginListener listener) {
		WXControlCenter.getInstance().login(ctx, listener);
	}

	/**
	 * 注销，结果回调给listener
	 */
	public void logout(Activity ctx, WXLogoutListener listener) {
		WXControlCenter.getInstance().logout(ctx, listener);
	}

	/**
	 * 支付，结果回调给listener
	 */
	public void pay(Activity ctx, WXPayInfo payInfo, WXPayListener listener) {
		WXControlCenter.getInstance().pay(ctx, payInfo, listener);
	}

	/**
	 * 退出，结果回调给listener
	 */
	public void exit(Activity ctx, WXExitListener listener) {
		WXControlCenter.getInstance().exit(ctx, listener);
	}

	/**
	 * 角色信息上报
	 */
	public void submitRoleData(Activity ctx, SubmitData data) {
		WXControlCenter.getInstance().submitRoleData(ctx, data);
	}

	/**
	 * 登陆接口
	 * @param ctx
	 * 			 调用的Activity
	 * @param extraParam
	 */
	public void showLoginView(Activity ctx, String extraParam) {
		WXControlCenter.getInstance().showLoginView(ctx, extraParam);
	}

	/**
	 * 可自定义商品名的支付接口。
	 * @param ctx
	 * 			 调用的Activity
	 * @param payInfo
	 * @param price
	 *            金额：分
	 */
	public void showChargePage(Activity ctx, WXPayInfo payInfo, int price) {
		// Overload that passes an explicit price to the control center; the two-argument form
		// below leaves the amount to WXControlCenter.
		WXControlCenter.getInstance().showChargePage(ctx, payInfo, price);
	}

	/**
	 * 支付接口
	 * @param ctx
	 * 			 调用的Activity
	 * @param payInfo
	 */
	public void showChargePage(Activity ctx, WXPayInfo payInfo) {
		WXControlCenter.getInstance().showChargePage(ctx, payInfo);
	}

	/**
	 * 用户中心
	 * @param ctx
	 * 			 调用的Activity
	 * @param nFlag
	 *            标识
	 */
	public void showDashboard(Activity ctx, int nFlag) {
		WXControlCenter.getInstance().showDashboard(ctx, nFlag);
	}

	/**
	 * 暂停
	 * 
	 * @param ctx
	 *            调用的Activity
	 */
	public void onPausePage(Activity ctx) {
		// onPausePage and onPause both end in WXControlCenter.onPause and differ only in name.
		WXControlCenter.getInstance().onPause(ctx);
	}

	/**
	 * 创建浮球接口
	 * @param ctx
	 * 			 调用的Activity
	 * @param place
	 *            默认位置
	 */
	public void onCreateToolBar(Activity ctx, int place) {
		WXControlCenter.getInstance().onCreateToolBar(ctx, place);
	}

	/**
	 * 浮标的展开接口
	 * @param ctx
	 * 			 调用的Activity
	 * @param x
	 * @param y
	 */
	public void onToolShow(Activity ctx, double x, double y) {
		WXControlCenter.getInstance().onToolShow(ctx, x, y);
	}

	/**
	 * 浮标的收起接口
	 * 
	 * @param ctx
	 *            调用的Activity
	 */
	public void onToolHide(Activity ctx) {
		WXControlCenter.getInstance().onToolHide(ctx);
	}

	/**
	 * 浮标的回收接口
	 * 
	 * @param ctx
	 *            调用的Activity
	 */
	public void onToolRecycle(Activity ctx) {
		WXControlCenter.getInstance().onToolRecycle(ctx);
	}

	/**
	 * 账户转换接口
	 * 
	 * @param ctx
	 *            调用的Activity
	 */
	public void onSwitchingaccount(Activity ctx){
		WXControlCenter.getInstance().onSwitchingaccount(ctx);
	}

	/**
	 * 客户信息上报接口
	 * @param ctx
	 * 			 调用的Activity
	 * @param data
	 *            传递的数据类
	 */
	public void onSubmitUserInfo(Activity ctx, SubmitData data) {
		WXControlCenter.getInstance().onSubmitUserInfo(ctx, data);
	}

	/**
	 * 登出接口
	 * @param ctx
	 * 			 调用的Activity
	 */
	public void onLogout(Activity ctx) {
		WXControlCenter.getInstance().onLogout(ctx);
	}

	/**
	 * 后键事件
	 * @param ctx
	 * 			 调用的Activity
	 */
	public void onKeyBack(Activity ctx) {
		WXControlCenter.getInstance().onKeyBack(ctx);
	}

	/**
	 * 退出
	 * @param ctx
	 * 			 调用的Activity
	 */
	public void onExit(Activity ctx) {
		WXControlCenter.getInstance().onExit(ctx);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 */
	public void onCreate(final Activity activity) {
		WXControlCenter.getInstance().onCreate(activity);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 */
	public void onStart(Activity activity) {
		WXControlCenter.getInstance().onStart(activity);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 */
	public void onRestart(Activity activity) {
		WXControlCenter.getInstance().onRestart(activity);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 */
	public void onResume(Activity activity) {
		WXControlCenter.getInstance().onResume(activity);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 */
	public void onPause(Activity activity) {
		WXControlCenter.getInstance().onPause(activity);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 */
	public void onStop(Activity activity) {
		WXControlCenter.getInstance().onStop(activity);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 */
	public void onDestroy(Activity activity) {
		WXControlCenter.getInstance().onDestroy(activity);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 * @param intent
	 */
	public void onNewIntent(Activity activity, Intent intent) {
		WXControlCenter.getInstance().onNewIntent(activity, intent);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// The control center receives the result first and WXPermission second, so both see every
		// activity result.
		WXControlCenter.getInstance().onActivityResult(activity, requestCode,
				resultCode, data);
		WXPermission.getInstance().onActivityResult(activity, requestCode,
				resultCode, data);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 * @param newConfig
	 */
	public void onConfigurationChanged(Activity activity,
			Configuration newConfig) {
		WXControlCenter.getInstance().onConfigurationChanged(activity,
				newConfig);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 * @param outState
	 */
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		WXControlCenter.getInstance()
				.onSaveInstanceState(activity, outState);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 * @param savedInstanceState
	 */
	public void onRestoreInstanceState(Activity activity,
			Bundle savedInstanceState) {
		WXControlCenter.getInstance().onRestoreInstanceState(
				activity, savedInstanceState);
	}

	/**
	 * @param activity
	 *            调用的Activity
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public void onRequestPermissionsResult(final Activity activity,
			int requestCode, String[] permissions, int[] grantResults) {
		// Here WXPermission receives the result before WXControlCenter, the reverse of the order
		// used in onActivityResult.
		WXPermission.getInstance().onRequestPermissionsResult(
				activity, requestCode, permissions, grantResults);
		WXControlCenter.getInstance().onRequestPermissionsResult(
				activity, requestCode, permissions, grantResults);
	}
}
