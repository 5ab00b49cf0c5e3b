/*
 * The set of numbered callbacks that WXControlCenter falls back on when the game gave no per-call
 * listener. Each result's state is the first argument.
 */
package com.wx.platform;

/**
 * The older callbacks of the platform layer, handed to WXCommPlatform.initialize. States:
 * init 1/2, login 7/8, logout 10/11, pay 12/13, submit 20/21, dashboard 16/17, switch 18,
 * key back 23, exit 25/26.
 */
public abstract class WXCallBackListener {
	public abstract void OnInitializeListener(int initialzeState, String initMesage);

	/**
	 * On success, extra is a JSON object with id, name and data (the session id), and plat carries
	 * the channelId setting. On failure, extra and sessionid are empty.
	 */
	public abstract void OnLoginListener(int loginState, String msg, String extra,
			String gameId, String plat, String sessionid);

	public abstract void OnLogoutListener(int logoutState, String extra);

	/**
	 * On failure, errorDetail repeats msg, and serverId and extraInfo stay empty.
	 */
	public abstract void OnPayProcessListener(int payState, String msg, String orderId,
			String serverId, String extraInfo, String errorDetail);

	public abstract void OnSubmitUserInfoListener(int submitState, String message);

	public abstract void OnShowDashboardListener(int showDashboardState, String extra);

	public abstract void OnSwitchingaccountListener(int switchingaccount, String message);

	public abstract void OnOnKeyBackListener(int onkeybackState, String message);

	public abstract void OnExitListener(int exitState, String message);

	/**
	 * Called when exit is asked for before the channel's init succeeded and no exit listener was
	 * given.
	 */
	public abstract void OnNoExitViewListener();
}
