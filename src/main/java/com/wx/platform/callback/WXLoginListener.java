/*
 * A per-call login result that replaces WXCallBackListener states 7 and 8.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

public interface WXLoginListener {
    void onLoginSuccess(WXUser user);

    void onLoginFailure(String msg);
}
