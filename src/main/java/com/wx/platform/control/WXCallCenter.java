/*
 * Sends GET requests to the platform server and turns each JSON reply into a success map or an
 * error text. A lazily created singleton owns a main-looper Handler. request reads the base URL
 * named by urlKey and the cid from prefs wxsdk, sorts the parameters, and fetches them on a new
 * thread, passing 10 to HttpUtil.getUrl. It then posts the outcome back to the listener.
 */
package com.wx.platform.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.landetor.lib.HttpUtil;
import com.wx.platform.callback.WXChannelCallBackListener;
import com.wx.platform.utils.WXHelper;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests to the platform server, at the URLs that WXCommPlatform kept in prefs "wxsdk". They run
 * off the main thread; the answer, JSON with code 0 and its data on success, reaches the listener
 * on the main thread.
 */
public class WXCallCenter {
    private static WXCallCenter instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized WXCallCenter getInstance() {
        if (instance == null) {
            instance = new WXCallCenter();
        }
        return instance;
    }

    /** The channel's user behind a sid: id and name. */
    public void onChannelUserRequest(Map<String, String> params, WXChannelCallBackListener listener) {
        // request adds cid, so callers pass only the channel's own fields.
        request("platform_url", params, listener);
    }

    public void onCheckOrderStatus(String orderId, WXChannelCallBackListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        request("pay_url", params, listener);
    }

    private void request(String urlKey, Map<String, String> params, WXChannelCallBackListener listener) {
        SharedPreferences sp = WXHelper.getInstance().getContext().getSharedPreferences("wxsdk", Context.MODE_PRIVATE);
        // The TreeMap copies the caller's map, so adding cid leaves that map untouched, and it
        // sorts the keys: {order_id=7} gives ?cid=<cid>&order_id=7& with a trailing '&'. A null
        // key throws here in the caller, while a null value fails later through onFailure.
        Map<String, String> query = new TreeMap<>(params);
        query.put("cid", sp.getString("cid", ""));
        new Thread(() -> {
            Map<String, String> data = new HashMap<>();
            String error;
            try {
                StringBuilder url = new StringBuilder(sp.getString(urlKey, "")).append('?');
                for (Map.Entry<String, String> param : query.entrySet()) {
                    url.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
                }
                JSONObject json = new JSONObject(HttpUtil.getUrl(url.toString(), 10, false, null));
                // Success needs code exactly 0, and a missing code counts as -1. Without msg, the
                // text falls back to the raw code, for example "code 3", or "code null" when code
                // is absent.
                error = json.optInt("code", -1) == 0 ? null : json.optString("msg", "code " + json.opt("code"));
                JSONObject result = json.optJSONObject("data");
                // A missing or non-object data field leaves the map empty. On a nonzero code the
                // map may be filled but is never delivered.
                for (Iterator<String> keys = result == null ? null : result.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, result.getString(key));
                }
            } catch (Exception e) {
                // A network, parse or encoding error replaces any server message with the
                // exception's text.
                error = e.toString();
            }
            final String message = error;
            // Posting to the main looper lets listeners touch the UI directly.
            mainHandler.post(() -> {
                if (message == null) {
                    listener.onSuccess(data);
                } else {
                    listener.onFailure(message);
                }
            });
        }, "WXCallCenter").start();
    }
}
