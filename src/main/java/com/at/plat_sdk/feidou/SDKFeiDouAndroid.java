/*
 * Connects a Cocos2d-x Lua game to the WX platform SDK on Android. Lua-facing static methods parse
 * JSON command strings and hop to the UI thread (runOnContextThread) to call WXCommPlatform. SDK
 * callbacks hop to the GL thread and pass "name:payload" strings to the one registered Lua
 * function. A lazily created singleton holds that Lua handler id and the login flag, while the
 * activity, server prefix and order data sit in static fields. init must run first because nearly
 * every path dereferences m_activity. Then initSDK, together with ApiBridge's platform flag,
 * triggers onInitFinish, and login later verifies the session against the center server before Lua
 * hears onLogin.
 */
package com.at.plat_sdk.feidou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.landetor.lib.ApiBridge;
import com.landetor.lib.HttpUtil;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;
import com.wx.platform.utils.WXHelper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class SDKFeiDouAndroid
{
	//登录标志
	private static String _loginflag 	= "{'fb':true,'kuaike':true,'naver':false,'google':true}";
	private static final String TAG 	= "gangtie";
	/**
	 * Holds the per-instance state (Lua handler id, login flag); after purgeSharedInstance the
	 * next access builds a fresh one with handler 0 and not logged in.
	 */
	private static SDKFeiDouAndroid s_sharedInstance;
	/**
	 * Set by init and dereferenced by SDK calls, dialogs and runOnContextThread, so init must
	 * precede every other entry point.
	 */
	private static AppActivity m_activity;
	/**
	 * Assigned by doPay3 from the caller's order id and then handed to the pay request.
	 */
	private static String orderId;
	public static boolean isInitSDK = false;
	/**
	 * Retained Lua function handle; 0 means no handler is registered.
	 */
	private int _scrhandlerid = 0;
	//是否已登录
	private boolean _islogined = false;
	private String _fvalue = "";
	private String _aid = "";
	private boolean dataSDKInited = false;
	private static long mdiamon = -1;
	private static String mMoney = null;
	private static String mProductName = null;
	/**
	 * Server URL prefix saved by doLogin; loginSuccessCallback appends the verify path to it.
	 */
	private static String centerS;
	private static int mLevel;

	/**
	 * Creates the instance on first call and returns that same one until purgeSharedInstance
	 * clears it.
	 */
	public static SDKFeiDouAndroid sharedInstance()
	{
		if (s_sharedInstance == null)
		{
			echo("s_sharedInstance created.");
			s_sharedInstance = new SDKFeiDouAndroid();
		}
		return s_sharedInstance;
	}

    public static void purgeSharedInstance()
    {
        if (s_sharedInstance != null)
        {
            s_sharedInstance = null;
        }
    }

	private static void echo(String str)
	{
		Log.d("SDKFeidouAndroid", str);
	}

    /**
     * 设置Lua处理类ID
     * @param handler
     */
	private void setScriptHandlerId(int handler)
	{
		// The previous handle is released before it is replaced, so the Lua side is not left
		// holding a retained function; passing 0 only releases.
		if (_scrhandlerid != 0)
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(_scrhandlerid);
			_scrhandlerid = 0;
		}

		_scrhandlerid = handler;

		if (_scrhandlerid != 0)
		{
			// Retained so the Lua function stays alive for later callbacks from any thread.
			Cocos2dxLuaJavaBridge.retainLuaFunction(_scrhandlerid);
		}
	}

	public boolean hasScriptHandler() {
		return _scrhandlerid != 0;
	}

    /*注册JavaBridge*/
	public static void registerScriptHandler(int handler)
	{
		sharedInstance().setScriptHandlerId(handler);
	}

    /*取消注册*/
    public static void unregisterScriptHandler()
    {
        sharedInstance().setScriptHandlerId(0);
    }

	/**
	 * Stores the activity and hands it to ApiBridge; class1 is not read.
	 */
	public static void init(AppActivity activity, Class<?> class1)
	{
		m_activity = activity;

		ApiBridge.init(m_activity);
	}
	/**
	 * Runs the work on the Android UI thread, where SDK calls and dialogs are made.
	 */
	private static void runOnContextThread(Runnable runnable)
	{
		m_activity.runOnUiThread(runnable);
	}

    /*是否初始化*/
	public static boolean isInit()
	{
		return isInitSDK;
	}

    /*初始化SDK*/
	public static void initSDK()
	{
        System.out.println("init sdk");
        // Both flags are set before tryOnInitFinish, so onInitFinish is scheduled here if
        // ApiBridge's platform flag is already true.
        isInitSDK = true;
		ApiBridge.initSDKFinished = true;
		SDKFeiDouAndroid.tryOnInitFinish();
        ApiBridge.handleIntent("GameCreate", m_activity.getIntent());
        ApiBridge.gameCall();

        // Logout started from the SDK side takes the same route as onLogout: onswitchingAccout on
        // the GL thread. A new listener is added on each initSDK call.
        WXCommPlatform.getInstance().addAccountListener(new WXAccountListener() {

            @Override
            public void onAccountLogout() {
                Log.e(TAG, "注销成功");
                runOnCocos2dxGLThread(new Runnable(){
                    @Override
                    public void run() {
                        onswitchingAccout();
                    }
                });
            }

            @Override
            public void onTimeOver() {
                Log.i(TAG, "SDK.onTimeOver");
            }
        });
	}

    public void initPlay800DataSDK()
    {
        if(!dataSDKInited)
        {
            dataSDKInited = true;
        }
    }

	/**
	 * Expects a JSON object with RoleId, RoleName, RoleLevel, Vip, ServerID, ServerName,
	 * CreateTime, diamond and type; any missing key throws and nothing is submitted.
	 */
	public static void sendInfoUploadData(String param)
	{
        try
        {
            JSONObject jsons = new JSONObject(param);
            final String uid = jsons.getString("RoleId");
            final String roleName = jsons.getString("RoleName");
            final String roleLevel = jsons.getString("RoleLevel");
            final String vip = jsons.getString("Vip");
            final String zoneid = jsons.getString("ServerID");
            final String zoneName = jsons.getString("ServerName");
            final String roleCreateTime = jsons.getString("CreateTime");
            // The value is discarded, but getString still throws when the key is absent, so the
            // whole upload is skipped without it.
            jsons.getString("diamond");
            final int type = jsons.getInt("type");

            final SubmitData data = new SubmitData();
            data.setRoleId(uid);
            data.setRoleName(roleName);
            //等级为0时强制设为1
            final String level = Integer.parseInt(roleLevel) == 0 ? "1" : roleLevel;
            data.setRoleLevel(level);
            data.setZoneId(zoneid);
            data.setZoneName(zoneName);
            //vip为0时强制设为1
            final String vipL = Integer.parseInt(vip) == 0 ? "1" : vip;
            data.setVip(vipL);
            data.setCreateRoleTime(roleCreateTime);
            // Game types 1, 2 and 3 map to SDK type ids 0, 1 and 2; any other type leaves the type
            // id unset.
            switch (type)
            {
                case 1:
                    data.setTypeId(0);
                    break;
                case 2:
                    data.setTypeId(1);
                    break;
                case 3:
                    data.setTypeId(2);
                    break;
                default:
                    break;
            }

            // The built data is final so the UI-thread runnable can submit it.
            runOnContextThread(new Runnable() {

                @Override
                public void run() {
                    WXCommPlatform.getInstance().submitRoleData(m_activity, data);
                }
            });

        }
        catch (final Exception e)
        {
            Log.e("sendInfoUploadData", "Exception", e);
        }
	}

    /*登录*/
	public static void doLogin(String center)
	{
		 // Must be stored before the SDK login, since the success path reads it to verify the
		 // session.
		 centerS = center;

		 WXCommPlatform.getInstance().login(m_activity, new WXLoginListener() {

			@Override
			public void onLoginSuccess(WXUser user)
			{
				Log.e(TAG, "登录成功" + ":@uid:" + user.getUid() +
				",@name:" + user.getName() +
				",@channelName:" + user.getChannelName() +
				",@channelId:" + user.getChannelId());
				// The SDK user's data string serves as the session id, and uid, name and data are
				// packed into JSON for loginSuccessCallback, which runs on the GL thread.
				runOnCocos2dxGLThread(new Runnable(){
	                @Override
	                public void run() {
	                	 try
	                     {
	                     	//user = uid,name,channelName,channelId
	                     	String sessionid = user.getData();
	                     	JSONObject userdata = new JSONObject();
	                     	userdata.put("id", user.getUid());
	                     	userdata.put("name", user.getName());
	                     	userdata.put("data", user.getData());
	                     	loginSuccessCallback(sessionid, userdata.toString(), user.getChannelId());
	                     }
	                     catch(Exception e)
	                     {
	                     	// Also catches the RuntimeException that loginSuccessCallback throws,
	                     	// so a failed verify is only logged here.
	                     	Log.e(TAG, "值未收到:" + e.getMessage());
	                     }
	                }
	            });
				
			}

			@Override
			public void onLoginFailure(String msg) {
				Log.e(TAG, "登录失败" + msg);
			}
		 });	
	}

    /*注销*/
	public static void onLogout()
	{
		// A successful logout tells Lua via onswitchingAccout on the GL thread; a failure is only
		// logged.
		runOnContextThread(new Runnable(){
		    @Override
		    public void run() {
		    	WXCommPlatform.getInstance().logout(m_activity, new WXLogoutListener() {

					@Override
					public void onLogoutSuccess() {
						Log.e(TAG, "注销成功");
						runOnCocos2dxGLThread(new Runnable(){
			                @Override
			                public void run() {
			                	onswitchingAccout();
			                }
			            });
					}

					@Override
					public void onLogoutFailure(String msg) {
						Log.e(TAG, "注销失败" + msg);
					}
				}); 
		    }
		});
	}

    /*退出*/
	public static void doExit()
	{
		runOnContextThread(new Runnable(){
		    @Override
		    public void run() {
		        // onExitSuccess ends the activity and the process; onGameExit means the game must
		        // show its own confirm dialog, which oncancelExitShow provides.
		        WXCommPlatform.getInstance().exit(m_activity, new WXExitListener() {
					
					@Override
					public void onExitSuccess() {
						Log.e(TAG, "SDK退出成功");
		        	    if (m_activity != null)
		        	    {
		        	    	m_activity.finish();
		                }
		        	    android.os.Process.killProcess(android.os.Process.myPid());
					}

					@Override
					public void onGameExit() {
						Log.e(TAG, "显示游戏退出提示界面");
						oncancelExitShow();
					}

					@Override
					public void onExitFailure(String msg) {
						Log.e(TAG, "退出失败:"+msg);
					}
				}); 
		    }
		});
	}

	/**
	 * 尝试执行InitFinished
	 */
	public static void tryOnInitFinish()
	{
		// onInitFinish is posted only when both flags are true, checked each time this runs.
		if (ApiBridge.platformIsInitSuccess && ApiBridge.initSDKFinished)
		{
			runOnCocos2dxGLThread(()-> SDKFeiDouAndroid.onInitFinish());
		}
	}

    /*初始化完成*/
	private static void onInitFinish() {
		// Runs on the GL thread. Every "A" is stripped from the aid: "A12A3" becomes "123", and a
		// null aid reaches Lua as "onInitFinish:null".
		Log.i(TAG, "onInitFinish on " + Thread.currentThread().getName());
		try {
			String aid=WXHelper.getInstance().getAid(m_activity);

			if (aid != null) {
				aid = aid.replace("A", "");
			}

			Log.d("AID", "onInitFinish--==>>>" + aid);

			Log.d("AID", "onInitFinish--==>>>" + aid);
			// The extension flags are sent before onInitFinish so Lua has them when it handles
			// init. An exception stops the remaining calls and is logged below.
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SDKFeiDouAndroid.sharedInstance()._scrhandlerid, "setExtendObbVersion:" + ApiBridge.getCheckUpdateObb());
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SDKFeiDouAndroid.sharedInstance()._scrhandlerid, "setExtendVideoADV:1");
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sharedInstance()._scrhandlerid, "setExtendFunction:collect");
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sharedInstance()._scrhandlerid, "setExtendFunction:deviceEnv");
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sharedInstance()._scrhandlerid, "setExtendFunction:freeMemoryFunc");
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sharedInstance()._scrhandlerid, "setExtendFunction:useGroMore");
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sharedInstance()._scrhandlerid, "setExtendFunction:DirectCall");

			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SDKFeiDouAndroid.sharedInstance()._scrhandlerid, "onInitFinish:" + aid);
			// Plugins are notified last, only after all Lua messages succeeded.
			ApiBridge.plugins.initFinished();
		} catch (Exception e) {
			Log.e(TAG, "onInitFinish", e);
		}
	}

    /*切换回调*/
	public static void onswitchingAccout()
	{
		// The flag is cleared before Lua is told, so _islogined() already reads false inside the
		// Lua handler.
		sharedInstance()._islogined = false;
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sharedInstance()._scrhandlerid, "onswitchingAccout:onswitchingAccout");
	}

    /*取消回调*/
	public static void cancel(boolean isUp)
	{
		// Sends "onCancel:true" or "onCancel:false".
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sharedInstance()._scrhandlerid, "onCancel:" + (isUp ? "true" : "false"));
	}

    /*支付取消*/
	public static void paycancel()
	{

		// Also used for pay failures in doPay3, so Lua cannot tell a cancel from a failure.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sharedInstance()._scrhandlerid, "onPayCancel:onPayCancel");
	}

    /*充值*/
	public static void startPurchas(String param)
	{
        // Every listed key is required. A missing key or any other exception is swallowed here
        // with no log and no payment started. This local orderId shadows the static field.
        try {
            JSONObject obj = new JSONObject(param);
            String orderId = obj.getString("orderId");
            String money = obj.getString("moneyNum");
            String roleId = obj.getString("roleid");
            String roleName = obj.getString("rolename");
            String roleLevel = obj.getString("level");
            String productId = obj.getString("productId");
            String productName=obj.getString("name");
            String uid = obj.getString("uid");
            String accountName = obj.getString("username");
            String serverName=obj.getString("serverName");
            String sn=obj.getString("sn");


            String serverId = obj.getString("serverId");

            // Argument order must match doPay3's parameter list exactly, as all are strings.
            doPay3(orderId, money, roleId,roleName,roleLevel,productId,productName,uid,accountName,serverName,sn,serverId);
        } catch (Exception e) {

        }
	}

	/**
	 * 充值接口
	 */
	public static void doPay3(String cpOrderId, String money, String roleId,
							String roleName,String roleLevel, String productId, String productName,
							String userid, String accountName, String serverName, String sn,
							String serverid) {
        // The order id and money are kept in static fields, so a second purchase overwrites the
        // first.
        orderId=cpOrderId;

		mMoney = money;
		mProductName = productName;
		final WXPayInfo pInfo = new WXPayInfo();
		pInfo.setRatio(10);
		pInfo.setExtraInfo("extraInfo");// 设置充值信息（例如透传信息）
		pInfo.setOrderId(orderId);// 订单号
		pInfo.setRoleId(roleId);// 商户传入的角色id
		pInfo.setRoleName(roleName);// 商户传入的角色名字
		pInfo.setRoleLevel(roleLevel);// 商户传入的角色等级
		pInfo.setServerId(serverid);
		pInfo.setProductName(productName);
		pInfo.setProductDesc(productName);
		pInfo.setServerName(serverName);
		pInfo.setGoodsCount(1);
		pInfo.setProductId(productId);// 商品id（自定义）
		// Price is the money string times 100, e.g. "6" becomes 600. A non-integer like "6.5"
		// throws NumberFormatException before the pay request is queued.
		pInfo.setPrice(Integer.parseInt(mMoney) * 100);// 设置价格
		SDKFeiDouAndroid.runOnContextThread(new Runnable() {
			@Override
			public void run() {
				// The success path calls paySucess and the failure path calls paycancel, both on
				// the GL thread.
				WXCommPlatform.getInstance().pay(m_activity, pInfo, new WXPayListener() {

					@Override
					public void onPaySuccess(String orderId) {
						Log.e(TAG, "支付成功");
						SDKFeiDouAndroid.runOnCocos2dxGLThread(new Runnable(){
			                @Override
			                public void run() {
			                    paySucess();
			                }
			            });
					}

					@Override
					public void onPayFailure(String orderId, String msg) {
						Log.e(TAG, "支付失败:" + orderId);
						SDKFeiDouAndroid.runOnCocos2dxGLThread(new Runnable(){
			                @Override
			                public void run() {
			                	paycancel();
			                }
			            });
					}
				});

			}
		});

        // Runs right after the pay request is queued, so it does not wait for the payment result.
        doPlay800PaySDk(orderId, "", productId, "", mMoney);
	}

	/**
	 * Runs on the GL thread from doLogin and verifies the session by fetching centerS +
	 * "login.verify?pid=18&sid=" + sessionId with a 5000 timeout argument.
	 */
	public static void loginSuccessCallback(String sessionId, String userInfo, String sdkchanelid)
	{
		sharedInstance().initPlay800DataSDK();
		try
		{
			String url, urlStr;
			url = centerS + "login.verify?pid=18&sid="+sessionId;
			urlStr = HttpUtil.getUrl(url, 5000, false, "");
			Log.d(TAG, "generalGameSDK geturl result: userInfoStr=" + urlStr);
			// The reply must look like "ok:..." for login to continue. "ok:123" splits into
			// ["ok","123"] and continues, while "fail" (one part) or "err:x" returns without
			// telling Lua.
			String[] arr = urlStr.split(":");
			if (arr.length < 2)
			{
				return;
			}
			Log.d(TAG, "generalGameSDK arr split result: arr=" + arr[0] + arr[1]);
			if (!arr[0].equals("ok"))
			{
				return;
			}

			JSONObject _userInfoJSON = new JSONObject(userInfo);
			String userid = (String)_userInfoJSON.get("id");
			// Game uid is the SDK channel id followed by the SDK user id, e.g. "5" + "1001" gives
			// "51001".
			String uid = sdkchanelid + userid;
			String name = (String)_userInfoJSON.get("name");
			String channelid = "18";
			String platform = getPlatform();
			String fvalue = "0";
			// Every "A" is stripped, as in onInitFinish.
			String aid = WXHelper.getInstance().getAid().replace("A", "");
			JSONObject params = new JSONObject();
			Log.d(TAG, "generalGameSDK uid="+uid);
			Log.d(TAG, "generalGameSDK uid="+aid);
			params.put("token", "");
			params.put("uid", uid);
			params.put("userid", "");
			params.put("name", name);
			params.put("channelid", channelid);
			params.put("platform", platform);
			params.put("fvalue", fvalue);
			params.put("aid", aid);
			params.put("sdkuid", userid);
			params.put("sdkchannelid", sdkchanelid);
			// Set only after the server said ok, immediately before Lua gets the onLogin payload.
			sharedInstance()._islogined = true;
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sharedInstance()._scrhandlerid, "onLogin:" + params.toString());
			Log.e(TAG, "onLogin:" + params.toString());
			Log.d(TAG, "generalGameSDK callLogin finished");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Wrapped and rethrown, and doLogin's runnable catches and logs it.
			throw new RuntimeException(e);
		}
	}

	public static void getDeviceInfo() {

	}

	public static void setDeviceInfo(String devinfo) {

	}

	public static String getPlatform() {
		// Reads the "platform" setting through WXHelper, passing "p8" as the fallback.
		return WXHelper.getInstance().getString("platform", "p8");
	}

	public static void paySucess() {

	}

	public static void initViewUtil(String tag, String msg, String placeholder) {

	}

	/**
	 * The confirm button finishes the activity and kills the process. The back button tells Lua
	 * "onCancelExit:true" on the GL thread.
	 */
	public static void oncancelExitShow()
	{
		runOnContextThread(new Runnable(){
			@Override
			public void run() {
				new AlertDialog.Builder(m_activity).setTitle("系统提示")
						.setMessage("是否要退出游戏！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (m_activity != null)
								{
									m_activity.finish();
								}
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						})
						.setNegativeButton("返回", new DialogInterface.OnClickListener() {// 设置取消按钮
							@Override
							public void onClick(DialogInterface dialog, int which) {
								runOnCocos2dxGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SDKFeiDouAndroid.sharedInstance()._scrhandlerid, "onCancelExit:true");
									}
								});
							}
						}).show();
			}
		});
	}

	/**
	 * Static accessor named like the instance field; it reads the flag of the current singleton.
	 */
	public static boolean _islogined() {
		return sharedInstance()._islogined;
	}

	public static void login(String cmdStr) {


		echo("login!--->>>" + cmdStr);
		// Parsing and doLogin both run on the UI thread, where the SDK login must be started.
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, SDKFeiDouAndroid._loginflag);
				try {
					// cmdStr must be JSON with a "center" key; otherwise login is skipped with only
					// an error logged.
					JSONObject obj = new JSONObject(cmdStr);
					String center = obj.getString("center");
					SDKFeiDouAndroid.doLogin(center);
				} catch (Exception e) {
					Log.e(TAG, "login: " + e);
				}
			}
		});
	}

	public static void logout(String cmd, String arg)
	{
		// Arguments are ignored, and onLogout posts one more UI-thread runnable of its own.
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKFeiDouAndroid.onLogout();
			}
		});
	}

	public static void enterBBS(String cmd, String arg)
	{
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void enterRecharge(String cmd, String arg)
	{
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private static void doPlay800PaySDk(String orderId, String productName,
										String cpOrderId, String productId, String money)
	{
	}

	/**
	 * Only "SIGNATURES" produces a Lua callback, "collectInfo:" plus JSON with type, sub and
	 * value. Other commands do nothing, and the return is "" in every case.
	 */
	public static String collect(String cmdStr, String arg)
	{
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("type", cmdStr);
			obj.put("sub", arg);
			if ("SIGNATURES".equals(cmdStr))
			{
				obj.put("value", ApiBridge.getSignatures());
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SDKFeiDouAndroid.sharedInstance()._scrhandlerid, "collectInfo:" + obj.toString());
			}
		}
		catch (Exception e)
		{
            Log.e("COLLECT", "collect error.", e);
		}
		return "";
	}

	/**
	 * 在gl线程中运行一段工作
	 *
	 * @param runnable
	 */
	public static void runOnCocos2dxGLThread(Runnable runnable)
	{
		Cocos2dxHelper.runOnGLThread(runnable);
	}

	/**
	 * 执行lua字串
	 *
	 * @param methodName
	 * @param parameters
	 */
	public static void callGame(String methodName, String parameters)
	{
		// Returns silently when no handler is registered. Otherwise the id is captured now, so a
		// later re-registration does not redirect this queued call. Example: ("onFoo", "{}")
		// reaches Lua as "onFoo:{}".
		if (sharedInstance()._scrhandlerid == 0)
		{
			return;
		}
		final int handlerid = sharedInstance()._scrhandlerid;
		runOnCocos2dxGLThread(() -> {
            String str = methodName + ":" + parameters;
            Log.i(TAG, "CallGame: " + str);
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handlerid, str);
        });
	}

}
