package com.wx.platform.model;

import android.content.Context;

import com.wx.platform.utils.WXHelper;

/** The SDK settings (cid, aid, gameid, orientation, signKey, ...), read from the manifest meta-data. */
public class WXSetting {
    private final WXHelper helper;

    public WXSetting(Context ctx) {
        helper = WXHelper.getInstance(ctx);
    }

    public String getString(String key) {
        return helper.getString(key, null);
    }

    public String getCid() {
        return getString("cid");
    }
}
