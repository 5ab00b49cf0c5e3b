/*
 * A lazily created singleton over the private preferences file wx_sp. The file is opened afresh on
 * each call through the context that WXHelper holds, so WXHelper.getInstance(Context) must have
 * run first; otherwise that context is null.
 */
package com.wx.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.wx.platform.utils.WXHelper;

/** The platform layer's own saved values. */
public class SpTools {
    private static SpTools instance;

    public static synchronized SpTools getInstance() {
        if (instance == null) {
            instance = new SpTools();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return WXHelper.getInstance().getContext().getSharedPreferences("wx_sp", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A key that was never saved reads as the empty string, not null.
        return sp().getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        sp().edit().putString(key, value).commit();
    }
}
