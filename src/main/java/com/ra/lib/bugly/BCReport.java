/*
 * Reads crash-reporting settings from the app's manifest meta-data, starts Bugly crash reporting
 * with them, and forwards RAReport calls to Bugly. The constructor reads the app ID, channel,
 * client version and update version through the static getters. Each getter returns a fixed
 * default when its key is absent or the lookup throws. The values go into a UserStrategy before
 * initCrashReport and are then joined into the user ID, and a non-zero RABuglyTag becomes the
 * scene tag. report and setInfo depend on that initialization having run.
 */
package com.ra.lib.bugly;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.landetor.lib.RAReport;
import com.tencent.bugly.agent.GameAgent;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class BCReport implements RAReport {
    /**
     * Fallback app ID that getBuglyId returns when RABuglyId meta-data is missing or reading it
     * fails.
     */
    public static String BUGLY_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Kept from the constructor so setInfo can pass it to each CrashReport call.
     */
    public Context context;

    public BCReport(Context context) {
        this.context = context;
        String buglyID = getBuglyId(context);
        String channId = getChannelId(context);
        String cv = getClientVersion(context);
        String uv = getUpdateVersion(context);

        // The strategy is passed into initCrashReport, so channel, version and package must be set
        // on it before that call.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channId);
        strategy.setAppVersion(cv);
        strategy.setAppPackageName(context.getPackageName());
        CrashReport.initCrashReport(context, buglyID, true, strategy);

        // User ID joins channel, client version and update version with underscores; with every
        // default this gives 11_5.0.0_1000.
        String user = channId + "_" + cv + "_" + uv;
        CrashReport.setUserId(context, user);
        int buglyTag = getBuglyTag(context);
        // Zero is what getBuglyTag returns for a missing or unparsable tag, so no scene tag is set
        // in that case.
        if (buglyTag != 0){
            Log.i("BuglyTag",":::" + buglyTag);
            CrashReport.setUserSceneTag(context, buglyTag);
        }
        Log.i("BCReport", "INIT:" + buglyID + "|" + channId + "|" + cv + "|" + uv + "|" + user + "|" + buglyTag);
    }

    /**
     * Returns the RABuglyTag meta-data as an int, or 0 when it is absent; a non-numeric value
     * makes parseInt throw and the catch returns the still-zero msg.
     */
    public final static int getBuglyTag(Context c) {

        int msg = 0;
        try {
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            // When the manifest declares no meta-data, metaData is null, and the resulting
            // NullPointerException is caught so the result is 0.
            Object res = info.metaData.get("RABuglyTag");

            if (res == null) {
                return 0;
            } else {
                String msgs = String.valueOf(res);
                Log.d("!!"+ "getBuglyTag", " msg == " + msgs);

                msg = Integer.parseInt(msgs);
                return msg;
            }
        } catch (Exception e) {
            Log.e("getBuglyTag", "Exception", e);
            return msg;
        }

    }

    /**
     * Returns game_clientver as text, defaulting to 5.0.0; get plus String.valueOf accepts the
     * value whatever type the manifest stored it as.
     */
    public final static String getClientVersion(Context c) {
        String msg = "5.0.0";
        try {
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object res = info.metaData.get("game_clientver");
            if (res != null) {
                msg = String.valueOf(res);
            }
            Log.d("!!"+ "getClientVersion", " msg == " + msg);
            return msg;
        } catch (Exception e) {
            Log.e("ClientVersion", "Exception", e);
            return msg;
        }

    }


    /**
     * Same lookup as getClientVersion but for game_updatever, with 1000 as the default.
     */
    public final static String getUpdateVersion(Context c) {
        String msg = "1000";
        try {
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object res = info.metaData.get("game_updatever");
            Log.d("!!"+ "getUpdateVersion", " msg == " + res);

            if (res == null) {
                return msg;
            } else {
                msg = String.valueOf(res);
                return msg;
            }
        } catch (Exception e) {
            Log.e("getUpdateVersion", "Exception", e);
            return msg;
        }


    }

    /**
     * Unlike the other getters this uses getString, so a value stored as a non-String yields null
     * and falls back to BUGLY_ID; it also catches Throwable instead of Exception.
     */
    public final static String getBuglyId( Context c) {
        String buglyId = "";
        try {
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            String res = info.metaData.getString("RABuglyId");
            Log.d("!!"+ "getBuglyId", " msg == " + res);
            if (res != null) {
                buglyId = res;
            } else {
                buglyId = BUGLY_ID;
            }
            return buglyId;
        } catch (Throwable e) {
            Log.e("getBuglyId", "Exception", e);
            buglyId = BUGLY_ID;
            return buglyId;
        }

    }
    /**
     * Returns game_channelId with every letter A removed, so A123 becomes 123; the default is 11.
     */
    public final static String getChannelId(Context c) {
        String msg = "11";
        try {
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object res = info.metaData.get("game_channelId");
            if (res != null) {
                msg = String.valueOf(res).replace("A", "");
            }
            Log.d("!!"+ "getChannelId", " msg == " + msg);
            return msg;
        } catch (Exception e) {
            Log.e("getChannelId", "Exception", e);
            return msg;
        }

    }

    @Override
    public void report(String title, String exstr) {
        // Hands title and exstr to GameAgent.postException together with fixed leading arguments
        // and false.
        GameAgent.postException(6, "", title, exstr, false);
    }

    @Override
    public void setInfo(String title, String key, String value) {
        Log.i("Bugly", "setInfo: " + title + "|" + key + "|" + value);
        // The log line above is still written for a null title, but no Bugly call follows.
        if(title==null)return;
        try {
            if("tag".equals(title)){
                // A non-numeric value for tag throws NumberFormatException, which the catch below
                // only logs.
                int v = Integer.parseInt(value);
                CrashReport.setUserSceneTag(this.context, v);
            }else if ("user_id".equals(title)) {
                CrashReport.setUserId(this.context, value);
            }else if ("user_data".equals(title)) {
                CrashReport.putUserData(this.context, key, value);
            }else {
                // Any other title is stored as user data under current when it is non-empty, then
                // key and value go to the Bugly log as a warning; an empty title skips only the
                // user-data step.
                if(title!=null && !"".equals(title)){
                    CrashReport.putUserData(this.context, "current", title);
                }
                BuglyLog.w(key, value);
            }
        }catch (Exception e){
            Log.e("Bugly", "setInfo error! " + title + "|" + key + "|" + value,e);
        }
    }
}
