package com.landetor.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;
import com.ra.lib.bugly.BCReport;
import com.ralvara.play800.BuildConfig;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

import java.io.File;

/**
 * Glue between the game activity, Lua and the library: intents, plugins, crash reports, and the
 * Lua entry points that onInitFinish announces (deviceEnv, freeMemoryFunc, DirectCall).
 */
public class ApiBridge {
    public static final String TAG = "ApiBridge";
    /** Lua has called initSDK. */
    public static boolean initSDKFinished = false;
    /** The platform layer's init succeeded. */
    public static boolean platformIsInitSuccess = false;
    public static GamePlugin plugins = new GamePlugin();
    public static RAReport report;
    private static AppActivity activity;

    public static void init(AppActivity appActivity) {
        activity = appActivity;
        plugins.initPlugins();
        report = new BCReport(appActivity);
    }

    public static Activity getActivity() {
        return activity;
    }

    /** Sends the source and the intent's data to Lua as receiveCall:{call:intent,...}. */
    public static void handleIntent(String source, Intent intent) {
        String data = intent == null ? null : intent.getDataString();
        new GameResult("intent").put("source", source).put("data", data == null ? "" : data).send();
    }

    /** The version of the expansion file (main.<versionCode>.<package>.obb) that is present, else "0". */
    public static String getCheckUpdateObb() {
        File obb = new File(activity.getObbDir(), "main." + BuildConfig.VERSION_CODE + "." + activity.getPackageName() + ".obb");
        return obb.exists() ? String.valueOf(BuildConfig.VERSION_CODE) : "0";
    }

    /** Lets the entry intents that waited for the game through. */
    public static void gameCall() {
        activity.getHandler().resume();
    }

    /** The app's signing certificates, as hex, joined by ','. */
    public static String getSignatures() throws PackageManager.NameNotFoundException {
        Signature[] signatures = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        StringBuilder value = new StringBuilder();
        for (int i = 0; signatures != null && i < signatures.length; i++) {
            value.append(i == 0 ? "" : ",").append(signatures[i].toCharsString());
        }
        return value.toString();
    }

    /** Lua: 1 device, 0 emulator, 2 error, as deviceEnv:<code>. */
    public static void deviceEnv() {
        SDKFeiDouAndroid.callGame("deviceEnv", String.valueOf(new DeviceEnvironment(activity).checkDeviceEnv()));
    }

    /** Lua: free memory in MB, as freeMemoryFunc:<MB>. */
    public static void freeMemoryFunc() {
        SDKFeiDouAndroid.callGame("freeMemoryFunc", String.valueOf(new DeviceMemory(activity).getFreeMemory()));
    }

    /** Lua: hands the JSON to the named plugin on the UI thread and sends its result back. */
    public static void DirectCall(String plugin, String json) {
        activity.runOnUiThread(() -> {
            GameResult result = new GameResult(plugin);
            try {
                plugins.handle(plugin, new JSONObject(json), result);
            } catch (Exception e) {
                result.error(String.valueOf(e.getMessage()));
            }
            result.send();
        });
    }

    /** Lua: a crash report of the game's own. */
    public static void report(String key, String value) {
        report.report(key, value);
    }

    /** Lua: crash report user data. */
    public static void setInfo(String title, String key, String value) {
        report.setInfo(title, key, value);
    }
}
