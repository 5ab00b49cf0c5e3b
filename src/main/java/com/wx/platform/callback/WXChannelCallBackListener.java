/*
 * WXCallCenter's answer, delivered on the main thread as a data map or an error text.
 */
package com.wx.platform.callback;

import java.util.Map;

public interface WXChannelCallBackListener {
    void onSuccess(Map<String, String> result);

    void onFailure(String message);
}
