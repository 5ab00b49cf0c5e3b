/*
 * Stand-in for Bugly's game agent (shipped with game engines, not served by a registry): it hands the
 * game's exceptions on to the real Bugly CrashReport.
 */
package com.tencent.bugly.agent;

import com.tencent.bugly.crashreport.CrashReport;

public class GameAgent {
    public static void postException(int category, String name, String reason, String stackTrace, boolean quitProgram) {
        CrashReport.postException(category, name, reason, stackTrace, null);
        if (quitProgram) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
