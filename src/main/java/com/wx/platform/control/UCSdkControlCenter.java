/*
 * Adapts the UC game SDK to the WXControlBase contract as a single lazily created instance.
 * initSDK stores the activity, settings and listener, registers an event receiver and starts the
 * UC SDK; the receiver then turns UC events into listener callbacks. On login, the UC session id
 * is sent to the game server, which returns the user id and name that are kept in mTokenInfo. For
 * payment, showChargePage records the pay info and creates the order, and Pay_start, reached
 * through handler message 12, signs the request and opens UC's payment. When that payment page is
 * closed, a background thread polls the server until it reports the order paid. The lifecycle
 * hooks mostly log once onCreate has detected a duplicate launch.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

import com.play800.CommonData.Play800MD5;
import com.wx.appserver.WXTokenInfo;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.common.WXConfig;
import com.wx.platform.common.WXSdkHttpListener;
import com.wx.platform.common.WXSdkHttpTask;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXBaseInfo;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.utils.WXChannelLoginAuthentication;
import com.wx.platform.utils.WXGetUserInfoJsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UCSdkControlCenter extends WXControlBase {
	private static UCSdkControlCenter controlCenter = null;

	// 判断是否重建
	private boolean mRepeatCreate;
	private SDKEventReceiver eventReceiver =new SDKEventReceiver() {
		@Subscribe(event = 1)
	    private void onInitSucc() {
			listener.OnInitializeListener(
	                1, "初始化成功");

		}

		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			listener.OnInitializeListener(
                2, "初始化失败:"+msg);
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// The UC session id is exchanged with the game server, and the listener hears of the
			// login only after that request answers.
			onGotAuthorizationCode(sid, context);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			listener.OnLoginListener(
                    8, "登录失败:"+msg, "", "",WXBaseInfo.gPlatformId,wxInfo.getServerId());
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {

			listener.OnLogoutListener(10,
                    "注销成功");
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			listener.OnLogoutListener(11,
                    "注销失败");
		}

		@Subscribe(event = 15)
		private void onExitSucc() {
			listener.OnExitListener(25,
                    "退出成功");
		}

		@Subscribe(event = 16)
		private void onExitCanceled() {
			listener.OnExitListener(26,
                    "退出失败");
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo ) {

		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			Log.e("UC", "支付关闭");
			// Closing the payment page starts payment confirmation: the result is not taken from
			// UC here but from polling the server with the order id.
			checkOrder(orderInfo.getOrderId());
		}
	};

	private UCSdkControlCenter() {

	}

	/**
	 * Only the first call constructs the instance; the second null test inside the lock keeps
	 * concurrent first calls from creating two.
	 */
	public static UCSdkControlCenter getInstance() {
		if (controlCenter == null) {
			synchronized (UCSdkControlCenter.class) {
				if (controlCenter == null) {
					controlCenter = new UCSdkControlCenter();
				}
			}
		}
		return controlCenter;
	}

	/**
	 * 
	 * 初始化
	 */
	@Override
	public void initSDK(final Activity activity, final WXSetting appInfo,
			WXCallBackListener listener) {
		// The base class runs first, and then these fields are assigned again here, so they hold
		// the values passed to this call.
		super.initSDK(activity, appInfo, listener);
		this.wxInfo = appInfo;
		this.context = activity;
		this.listener = listener;
		// 初始化handler实例
		handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				// msg.obj must be a Map holding "PayInfo" as a WXPayInfo and "pric" as an Integer.
				// Any other object fails this cast, and a missing "pric" fails when it is unboxed.
				Map<String, Object> mps = (Map<String, Object>) msg.obj;
				switch (msg.what) {
				// 支付部分
				case 12:
					WXPayInfo payInfo = (WXPayInfo) mps.get("PayInfo");
					int pric = (Integer) mps.get("pric");
					Pay_start(context, payInfo, pric);
					break;
				}
			}
		};
		Intent intent = activity.getIntent();
		// The data string of the launching intent is forwarded to UC as pullup_info; it is null
		// when the activity was started without data.
		String pullupInfo = intent.getDataString();
		// The receiver is registered before initSdk so that the initialization result event has a
		// subscriber.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		// 接入参数：cpId、gameId、初始区服ID、横竖屏
		ParamInfo gameParamInfo = new ParamInfo();
		// cpId and gameId must be numeric strings; otherwise parseInt throws NumberFormatException
		// before the SDK is started.
		gameParamInfo.setCpId(Integer.parseInt(appInfo.getCpId()));
		gameParamInfo.setGameId(Integer.parseInt(appInfo.getGameId()));
		// The initial server id is fixed at 1 regardless of the settings.
		gameParamInfo.setServerId(1);
		// A screen orientation of 0 selects landscape; every other value selects portrait.
		gameParamInfo.setOrientation(appInfo.getScreenOrientation()==0?UCOrientation.LANDSCAPE:UCOrientation.PORTRAIT);

		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		// SDK配置参数：关闭调试模式，传入拉起信息
		sdkParams.put("debugMode", false);
		sdkParams.put("pullup_info", pullupInfo);

		try {
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
		} catch (AliLackActivityException e) {
			// A missing-activity failure is only printed, and the listener gets no initialization
			// callback from this path.
			e.printStackTrace();
		}


	}
	@Override
	public void showLoginView(Activity ctx, String extraParam) {
		try {
			// extraParam is not used; UC's login is started with a null second argument.
			UCGameSdk.defaultSdk().login(ctx, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	public void onGotAuthorizationCode(final String sid, final Activity context) {
		// The request URL is the configured HOST, plus the UC user path, plus WXConfig's common
		// query parameters.
		String url = WXConfig.HOST
                + "/sdk/getucuser?"
                + WXConfig
                .getParameter(context);
		// An empty or null sid sends no request and calls no listener.
		if (!TextUtils.isEmpty(sid)) {

			// The previous token is dropped before the request, so a failed exchange leaves
			// mTokenInfo null rather than holding an older user.
			clearLoginResult();
			WXSdkHttpTask httpTask = new WXSdkHttpTask(
					context);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair() {
				@Override
				public String getValue() {
					return sid;
				}

				@Override
				public String getName() {
					return "sid";
				}
			});
			httpTask.doPost(new WXSdkHttpListener() {
				@Override
				public void onResponse(String result) {
					// 请求返回参数
					Log.i("WXControlBase",
							"UCGameSDK onGotAuthorizationCode:"
								+ "httpTask.doPost : " + result);
					try {
						JSONObject json = new JSONObject(
								result);
						// The response must contain a data object with string id and name. A
						// missing key goes to the JSONException branch and reports login failure
						// with code 8.
						JSONObject obj = json.getJSONObject("data");
						String id = obj.getString("id");
						String name = obj.getString("name");
						// 保存 id name token
						mTokenInfo = new WXTokenInfo();
						mTokenInfo.setId(id);
						mTokenInfo.setName(name);
						// The UC session id itself is kept as the access token.
						mTokenInfo.setAccessToken(sid);
						// 拼接验证信息
						String raw = WXChannelLoginAuthentication
                                .getInstance(context).getRAW_UC(sid, "3.5.3");

						String Play800_user = WXGetUserInfoJsonUtils
                                .getInstance()
                                .Play800_UserInfo_ThirdParty_Processor(id,
                                        name);
						// The user info and the raw verification string are merged into the single
						// value handed to the listener with code 7.
						String all = WXGetUserInfoJsonUtils.getInstance()
                                .Mosaic_return(Play800_user, raw);

						listener.OnLoginListener(
                                7,
                                "登录成功",
                                all, "",
                                WXBaseInfo.gPlatformId,wxInfo.getServerId());

					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnLoginListener(
                                8, "登录失败:"+e, "", "",WXBaseInfo.gPlatformId,wxInfo.getServerId());
					}
				}

				@Override
				public void onCancelled() {

				}
			}, params, url);
		}
	}

	// 清除 id name token
	private void clearLoginResult() {
		mTokenInfo = null;
	}
	/**
	 * Polls the server about every three seconds for up to 130 attempts, roughly six and a half
	 * minutes in all, and stops early only when the reply's data.msg equals "ok".
	 */
	protected void checkOrder(final String orderId) {
		// The new thread is stored in Polling_thread, so each call replaces the previous
		// reference.
		Polling_thread = new Thread() {
			@Override
			public void run() {
				String url = WXConfig.HOST
						+ "/sdk/checkpaysuccess?";
				// 每3秒查询一次，最多130次
				for (int i = 0; i < 130; i++) {
					// A fresh client is created for each attempt and shut down in finally, so its
					// connections are released even when the attempt throws.
					HttpClient client = new DefaultHttpClient();
					try {
						HttpPost request = new HttpPost(
								new StringBuilder(url).append(
										WXConfig.getParameter(context))
										.toString());
						List<NameValuePair> parameters = new ArrayList<NameValuePair>();
						parameters.add(new BasicNameValuePair("orderid",
								orderId));
						// 设置请求参数
						request.setEntity(new UrlEncodedFormEntity(parameters,
								"UTF-8"));
						HttpResponse response = client.execute(request);
						if (response != null) {
							HttpEntity httpEntity = response
									.getEntity();
							if (httpEntity != null) {
								String result = convertStreamToString(httpEntity
										.getContent());
								if (!TextUtils.isEmpty(result)) {
									JSONObject json = new JSONObject(
											result);
									// The data field is read as a string and parsed again as an
									// object, and its msg is then compared with "ok". Any parse or
									// network error is caught below, and the loop tries again
									// after the pause.
									JSONObject obj = new JSONObject(
											json.getString("data"));
									String isok = obj.getString("msg");
									System.out.println(isok);
									if ("ok".equals(isok)) {
										try {
											Log.e("UC","支付成功");

											// Success is reported on the UI thread with code 12
											// and the order id, followed by PayHandler with the
											// pay info stored by showChargePage.
											context.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													listener.OnPayProcessListener(
															12,
															"支付成功",
															orderId, "", "",
															"");
													PayHandler(context,payInfo);
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Returning here ends polling after the first confirmed
										// success.
										return;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						client.getConnectionManager().shutdown();
					}

					try {
						// The pause follows every failed or unconfirmed attempt; an interrupt is
						// only printed, and polling goes on.
						Thread.sleep(3000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Polling_thread.start();
	}
	/**
	 * Reads the whole stream line by line and joins the lines with no separators, closing the
	 * stream in every case. On a read error it returns whatever was read so far.
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		StringBuilder sb = new StringBuilder();

		String line = null;

		try {

			while ((line = reader.readLine()) != null) {

				sb.append(line);

			}
		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			try {

				is.close();

			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return sb.toString();

    }
	private Thread Polling_thread = null;// 轮询订单
	/**
	 * Pay info from the latest showChargePage, used after polling confirms the payment.
	 */
	private WXPayInfo payInfo;
	@Override
	public void showChargePage(Activity ctx, WXPayInfo payInfo, int price) {
		// Stored before the order is created, so the success path in checkOrder can hand it to
		// PayHandler.
		this.payInfo = payInfo;
		Create_Orader(payInfo, price,ctx,mTokenInfo, WXConfig.getChannelID());
	}
	/**
	 * Turns a price in cents into UC's amount in yuan: 650 gives "6.5" and 600 gives "6".
	 * mTokenInfo must have been set by a completed login, because the account id is read from it.
	 */
	private void Pay_start(Activity context, WXPayInfo payInfon, int price) {
		// 请求参数
		Map<String, String> params = new HashMap<String, String>();
		// 扩展参数
		params.put("callbackInfo", payInfon.getExtraInfo());
		// 定点通知地址
		params.put("notifyUrl", "");
		// 金额：传入的分换算为元
		params.put("amount", BigDecimal.valueOf(price, 2).stripTrailingZeros().toPlainString());
		// 商户订单号
		params.put("cpOrderId", payInfon.getOrderId());
		// 用户id
		params.put("accountId", mTokenInfo.getId());
		// 签名算法方式
		params.put("signType", "MD5");

		// The string map is copied into SDKParams through an Object map. The signature is computed
		// from the string map alone, and the sign entry is added only afterwards.
		SDKParams sdkParams = new SDKParams();

		Map<String, Object> transferedParams = new HashMap<String, Object>();
		transferedParams.putAll(params);
		sdkParams.putAll(transferedParams);

		// 签名
		String sign = sign(params, wxInfo.getAppKey());
		sdkParams.put("sign", sign);
		// Any failure to open UC's payment is only printed, and no pay callback is made from here.
		try {
			UCGameSdk.defaultSdk().pay(context, sdkParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户信息上报接口
	 * 
	 * @param ctx
	 * @param data
	 */
	@Override
	public void onSubmitUserInfo(final Activity ctx,
								 final SubmitData data) {
		// Null data is ignored. roleLevel and createRoleTime must be numeric strings; otherwise
		// parseLong throws NumberFormatException, which is not caught here.
		if (data != null) {
			SDKParams sdkParams = new SDKParams();
			sdkParams.put("roleId", data.getRoleId());
			sdkParams.put("roleName", data.getRoleName());
			sdkParams.put("roleLevel", Long.parseLong(data.getRoleLevel()));
			sdkParams.put("roleCTime", Long.parseLong(data.getCreateRoleTime()));
			sdkParams.put("zoneId",data.getZoneId());
			sdkParams.put("zoneName",data.getZoneName());
			// Invalid arguments and a missing activity are swallowed without logging; only the
			// not-initialized case is printed.
			try {
				UCGameSdk.defaultSdk().submitRoleData(ctx, sdkParams);
			} catch (IllegalArgumentException | AliLackActivityException iae) {

			} catch (AliNotInitException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onLogout(final Activity ctx) {
        try {
            // The logout result arrives later as a UC event that eventReceiver turns into
            // OnLogoutListener.
            UCGameSdk.defaultSdk().logout(ctx, null);
        } catch (AliLackActivityException e) {
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onExit(final Activity ctx) {
        try {
            // The exit result arrives later as a UC event that eventReceiver turns into
            // OnExitListener.
            UCGameSdk.defaultSdk().exit(ctx, null);
        } catch (AliLackActivityException e) {
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onCreate(Activity activity) {
		// When the activity was only brought to the front instead of freshly launched, this
		// instance is finished and mRepeatCreate is set. The other lifecycle hooks here then only
		// log.
		if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			Log.i("WXControlBase",
					"onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			mRepeatCreate = true;
			activity.finish();
		}

	}

	@Override
	public void onStart(final Activity activity) {
		if (mRepeatCreate) {
			Log.i("WXControlBase", "onStart is repeat activity!");

		}
	}

	@Override
	public void onRestart(final Activity activity) {
		if (mRepeatCreate) {
			Log.i("WXControlBase", "onRestart is repeat activity!");
		}
	}

	@Override
	public void onStop(final Activity activity) {
		if (mRepeatCreate) {
			Log.i("WXControlBase", "onStop is repeat activity!");

		}
	}

	@Override
	public void onNewIntent(final Activity activity, Intent intent) {
		if (mRepeatCreate) {
			Log.i("WXControlBase", "onNewIntent is repeat activity!");
		}
	}

	/**
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(final Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (mRepeatCreate) {
			Log.i("WXControlBase", "onActivityResult is repeat activity!");
		}
	}
	@Override
	public void onResume(final Activity activity) {
		if (mRepeatCreate) {
			Log.i("onResume", "is repeat activity!");
		}
	}

	@Override
	public void onPause(final Activity activity) {
		if (mRepeatCreate) {
			Log.i("WXControlBase", "AppActivity:onPause is repeat activity!");
		}
	}

	@Override
	public void onDestroy(final Activity activity) {
		// Unregistering happens on every onDestroy, whether or not this was a repeat launch.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
		if (mRepeatCreate) {
			Log.i("WXControlBase", "onDestroy is repeat activity!");
		}
	}
	/**
	 * Sorts the parameters by key, skips sign, signType and null values, joins key=value pairs
	 * back to back, appends the app key, and returns the lowercased Play800MD5 digest. For
	 * example, if only accountId=42 and amount=6 were present, the source would be
	 * "accountId=42amount=6" followed by the key.
	 */
	private String sign(Map<String, String> reqMap, String key) {
		TreeMap<String, String> sortedParams = new TreeMap<String, String>(
				reqMap);
		StringBuilder sb = new StringBuilder(1024);
		for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
			if (!"sign".equals(entry.getKey())
					&& !"signType".equals(entry.getKey())
					&& null != entry.getValue()) {
				sb.append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		sb.append(key);
		// Every & is removed, including any inside values or the app key.
		String signSrc = sb.toString().replaceAll("&", "");
		String enSign = Play800MD5.toMD5(signSrc).toLowerCase();
		return enSign;
	}
}
