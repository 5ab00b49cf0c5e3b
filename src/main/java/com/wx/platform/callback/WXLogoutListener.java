/*
 * A per-call logout result, used instead of WXCallBackListener states 10 and 11.
 */
package com.wx.platform.callback;

public interface WXLogoutListener {
    void onLogoutSuccess();

    void onLogoutFailure(String msg);
}
