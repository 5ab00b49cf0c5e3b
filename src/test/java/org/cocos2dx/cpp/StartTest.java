/*
 * Checks what launching AppActivity sets up, and the order of lines in the start handshake. Other
 * tests cover an init that waits for the platform when Lua calls first, and a config whose reply
 * ends the init as failed. Deep links through GameEntryActivity are held until the game is ready,
 * and they relaunch the main activity when no game activity exists.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;
import com.landetor.lib.ApiBridge;
import com.landetor.lib.GameEntryActivity;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.model.WXSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

public class StartTest extends GameTestBase {

    @Test
    public void startCreatesTheBridgeThePluginsTheCrashReportAndThePlatform() {
        // After launch, ApiBridge holds the activity and a crash report, the webview plugin is
        // registered, and CallBackListener has the activity as context.
        assertEquals(activity, ApiBridge.getActivity());
        assertNotNull(ApiBridge.plugins.getPlugin("webview"));
        assertNotNull(ApiBridge.report);
        assertEquals(activity, CallBackListener.getInstance().context);
        await(() -> ApiBridge.platformIsInitSuccess);
        // The platform init stores the user URL from the server in the "wxsdk" preferences under
        // "platform_url".
        assertEquals("http://127.0.0.1:18800/user",
                activity.getSharedPreferences("wxsdk", 0).getString("platform_url", ""));
    }

    @Test
    public void handshakeSendsTheExtensionsThenInitFinishThenThePlugins() {
        handshake();
        // The first eight lines must come in exactly this order: the extension settings, then
        // onInitFinish.
        assertEquals(Arrays.asList("setExtendObbVersion:0", "setExtendVideoADV:1", "setExtendFunction:collect",
                "setExtendFunction:deviceEnv", "setExtendFunction:freeMemoryFunc", "setExtendFunction:useGroMore",
                "setExtendFunction:DirectCall", "onInitFinish:2001"), lua.subList(0, 8));
        // The handshake also sends the launch intent, with source "GameCreate", and the plugin
        // list, with webview marked "1".
        assertNotNull(line("receiveCall:", "\"call\":\"intent\"", "\"source\":\"GameCreate\""));
        assertNotNull(line("receiveCall:", "\"call\":\"plugins\"", "\"webview\":\"1\""));
    }

    @Test
    public void handshakeWaitsForThePlatformWhenLuaIsFirst() {
        await(() -> ApiBridge.platformIsInitSuccess);
        // Clearing the flag makes initSDK come before the platform is ready; onInitFinish must
        // wait for the next initialize and then arrive once only.
        ApiBridge.platformIsInitSuccess = false;
        gl(SDKFeiDouAndroid::initSDK);
        assertNull(line("onInitFinish:"));
        WXCommPlatform.getInstance().initialize(activity, new WXSetting(activity), CallBackListener.getInstance());
        awaitLine("onInitFinish:2001");
        assertEquals(1, lua.stream().filter(l -> l.startsWith("onInitFinish:")).count());
    }

    @Test
    public void configWithoutItsUrlsEndsTheInitAsFailed() throws Exception {
        await(() -> ApiBridge.platformIsInitSuccess);
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        String configUrl = meta.getString("wx_config_url");
        // Points the config at a server endpoint whose reply has no URLs; the init still ends, but
        // platformIsInitSuccess stays false. The finally block puts the original value back.
        meta.putString("wx_config_url", "http://127.0.0.1:18800/order?order_id=");
        try {
            // Reset so the wait below ends on this init, not on the earlier one.
            SDKFeiDouAndroid.isInitSDK = false;
            WXCommPlatform.getInstance().initialize(activity, new WXSetting(activity), CallBackListener.getInstance());
            await(() -> SDKFeiDouAndroid.isInitSDK);
            assertFalse(ApiBridge.platformIsInitSuccess);
        } finally {
            meta.putString("wx_config_url", configUrl);
        }
    }

    @Test
    public void deepLinkWaitsForTheGameThenReachesLua() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hjzz41016://open?gift=7"));
        // The entry activity starts before the handshake, so its message is held and no
        // "EntryCreate0" line arrives until the game is ready. The URI arrives with its slashes
        // escaped in JSON, and a later intent arrives as "EntryComing".
        ActivityController<GameEntryActivity> entry = Robolectric.buildActivity(GameEntryActivity.class, view).setup();
        shadowOf(activity.getMainLooper()).idle();
        assertNull(line("EntryCreate0"));
        handshake();
        awaitLine("\"source\":\"EntryCreate0\"", "\"data\":\"hjzz41016:\\/\\/open?gift=7\"");
        entry.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hjzz41016://open?gift=8")));
        awaitLine("\"source\":\"EntryComing\"", "\"data\":\"hjzz41016:\\/\\/open?gift=8\"");
    }

    @Test
    public void deepLinkWithoutTheGameRelaunchesTheMainActivity() throws Exception {
        // Destroys the game and clears ApiBridge's private static activity, so the entry activity
        // finds no game and starts AppActivity with the same data.
        controller.pause().stop().destroy();
        Field game = ApiBridge.class.getDeclaredField("activity");
        game.setAccessible(true);
        game.set(null, null);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hjzz41016://open"));
        GameEntryActivity entry = Robolectric.buildActivity(GameEntryActivity.class, view).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(view.getData(), next.getData());
        // Masks the other flags, so only SINGLE_TOP and CLEAR_TOP are checked.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                next.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
