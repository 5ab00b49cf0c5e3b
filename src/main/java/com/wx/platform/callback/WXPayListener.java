/*
 * A per-call pay result. onPayFailure takes the order id before the message.
 */
package com.wx.platform.callback;

public interface WXPayListener {
    void onPaySuccess(String orderId);

    void onPayFailure(String orderId, String msg);
}
