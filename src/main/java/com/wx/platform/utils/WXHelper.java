/*
 * A process-wide singleton that holds the application context and reads settings from the
 * manifest's application meta-data. getInstance(Context) must be called before getContext or
 * getString, because the no-argument getInstance leaves the context null.
 */
package com.wx.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/** The app's context and its settings, the manifest meta-data. */
public class WXHelper {
    private static WXHelper instance;
    private Context context;

    public static synchronized WXHelper getInstance() {
        if (instance == null) {
            instance = new WXHelper();
        }
        return instance;
    }

    public static WXHelper getInstance(Context ctx) {
        WXHelper helper = getInstance();
        // The application context is stored rather than ctx itself, so no activity is held. Each
        // call overwrites it.
        helper.context = ctx.getApplicationContext();
        return helper;
    }

    public Context getContext() {
        return context;
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public String getString(String key, String defValue) {
        try {
            // The meta-data is read afresh on each call, not cached.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A value of any type becomes text, so an integer meta-data value of 3 reads as "3". A
            // missing key or bundle yields defValue.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? defValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }

    public String getAid() {
        return getString("aid", null);
    }

    public String getAid(Context ctx) {
        // As a side effect, also stores ctx's application context.
        return getInstance(ctx).getAid();
    }
}
