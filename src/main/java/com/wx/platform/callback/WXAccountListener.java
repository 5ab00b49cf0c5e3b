/*
 * Channel-driven account events, registered through WXControlCenter.addAccountListener.
 */
package com.wx.platform.callback;

public interface WXAccountListener {
    void onAccountLogout();

    void onTimeOver();
}
