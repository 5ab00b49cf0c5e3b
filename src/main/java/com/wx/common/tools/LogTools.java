/*
 * Writes error-level messages to the Android log under the caller's tag.
 */
package com.wx.common.tools;

import android.util.Log;

public class LogTools {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
