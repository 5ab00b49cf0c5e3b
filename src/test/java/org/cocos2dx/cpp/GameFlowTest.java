/*
 * Checks role data upload, the exit dialog and the older platform calls. Results are read from log
 * lines captured by ShadowLog under the channel and platform tags, and from the lines Lua
 * receives. Each test starts after the handshake, with the logs cleared.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.control.WXControlCenter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

public class GameFlowTest extends GameTestBase {

    @Before
    public void start() {
        handshake();
        // Cleared after the handshake, so log lines from the init do not count; the test without a
        // diamond value expects an empty channel log.
        ShadowLog.clear();
    }

    /**
     * Joins the messages logged under one tag with newlines; gives "" when nothing was logged.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Role JSON as Lua sends it; only the level and the type change between tests.
     */
    private static String role(String level, String type) throws Exception {
        return new JSONObject().put("RoleId", "r1").put("RoleName", "hero").put("RoleLevel", level).put("Vip", "0")
                .put("ServerID", "7").put("ServerName", "S7").put("CreateTime", "1700000000000").put("diamond", "5")
                .put("type", type).toString();
    }

    /**
     * doExit runs on the GL thread, but the dialog is shown on the main thread, so the test waits
     * until one exists.
     */
    private AlertDialog exitDialog() {
        gl(SDKFeiDouAndroid::doExit);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling after the click runs the work the click posts to the main thread before the test
     * checks anything.
     */
    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roleDataReachesTheChannelWithLevelZeroAsOne() throws Exception {
        String role = role("0", "2");
        gl(() -> SDKFeiDouAndroid.sendInfoUploadData(role));
        await(() -> logs("UCGameSdk").contains("submitRoleData"));
        String submitted = logs("UCGameSdk");
        // Level "0" must reach the channel as 1; the check accepts the field in the middle of the
        // logged map or at its end.
        assertTrue(submitted, submitted.contains("roleLevel=1,") || submitted.contains("roleLevel=1}"));
        assertTrue(submitted.contains("roleCTime=1700000000000") && submitted.contains("zoneId=7"));
    }

    @Test
    public void roleDataWithoutDiamondIsNotSubmitted() throws Exception {
        JSONObject role = new JSONObject(role("3", "1"));
        role.remove("diamond");
        gl(() -> SDKFeiDouAndroid.sendInfoUploadData(role.toString()));
        await(() -> true);
        // Without diamond, nothing is submitted, so the channel logs nothing at all.
        assertEquals("", logs("UCGameSdk"));
    }

    @Test
    public void confirmedExitFinishesTheGame() {
        click(exitDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledExitKeepsTheGame() {
        click(exitDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling logs the exit failure under "gangtie" and leaves the activity running.
        assertTrue(logs("gangtie").contains("退出失败"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void exitWithoutTheChannelsViewShowsTheGamesDialog() throws Exception {
        // Sets WXControlCenter's private initSuccess to false only while doExit builds its dialog,
        // so the game's own dialog is used. It is set back before the click, and cancelling that
        // dialog sends onCancelExit:true to Lua.
        Field initSuccess = WXControlCenter.class.getDeclaredField("initSuccess");
        initSuccess.setAccessible(true);
        initSuccess.set(WXControlCenter.getInstance(), false);
        AlertDialog dialog = exitDialog();
        initSuccess.set(WXControlCenter.getInstance(), true);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        awaitLine("onCancelExit:true");
    }

    @Test
    public void olderPlatformCallsReachTheChannelAndTheListener() {
        activity.onBackPressed();
        awaitLine("onCancel:true");
        // The channel fails to open its center and logs that failure under WXPlay800, while the
        // toolbar call is logged with its argument under WXControlCenter.
        WXCommPlatform.getInstance().showDashboard(activity, 0);
        WXCommPlatform.getInstance().onCreateToolBar(activity, 1);
        assertTrue(logs("WXPlay800").contains("打开平台中心失败"));
        assertTrue(logs("WXControlCenter").contains("onCreateToolBar 1"));
        WXCommPlatform.getInstance().onLogout(activity);
        await(() -> logs("WXPlay800").contains("OK注销退出"));
        // After the activity is destroyed, a second onLogout must not log the logout message
        // again, so the count stays at 1.
        controller.pause().stop().destroy();
        WXCommPlatform.getInstance().onLogout(activity);
        await(() -> true);
        assertEquals(1, ShadowLog.getLogsForTag("WXPlay800").stream().filter(log -> log.msg.equals("OK注销退出")).count());
    }
}
