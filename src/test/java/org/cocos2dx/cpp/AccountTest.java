package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import cn.uc.gamesdk.UCGameSdk;

public class AccountTest extends GameTestBase {
    /**
     * JSON login argument naming the platform center; a login string that is not JSON produces no
     * onLogin line.
     */
    private static final String CENTER = "{\"center\":\"http://127.0.0.1:18800/\"}";

    @Before
    public void start() {
        handshake();
    }

    /**
     * Expected channel user id: the account's hashCode with the sign bit masked off, so it is
     * never negative; a hashCode of -5 gives 2147483643.
     */
    private static String id(String account) {
        return String.valueOf(account.hashCode() & 0x7fffffff);
    }

    @Test
    public void loginVerifiesTheSessionAndSendsTheUser() throws Exception {
        gl(() -> SDKFeiDouAndroid.login(CENTER));
        JSONObject user = new JSONObject(awaitLine("onLogin:").substring("onLogin:".length()));
        // The game uid is "3" followed by the channel id, which is also sent on its own as sdkuid.
        assertEquals("3" + id("player"), user.getString("uid"));
        assertEquals(id("player"), user.getString("sdkuid"));
        assertEquals("player", user.getString("name"));
        assertEquals("2001", user.getString("aid"));
        assertEquals("uc", user.getString("platform"));
        assertEquals("18", user.getString("channelid"));
    }

    @Test
    public void loginSkipsBadJsonAndUnverifiedSessions() {
        // Not JSON, so no onLogin should come from this call; only the next call should produce
        // one.
        gl(() -> SDKFeiDouAndroid.login("center=http://127.0.0.1:18800/"));
        gl(() -> SDKFeiDouAndroid.login(CENTER));
        awaitLine("onLogin:");
        // A callback with a session the platform did not verify must not add a second onLogin
        // line.
        gl(() -> SDKFeiDouAndroid.loginSuccessCallback("unknown", "{\"id\":\"1\",\"name\":\"x\"}", "3"));
        await(() -> true);
        assertEquals(1, lua.stream().filter(line -> line.startsWith("onLogin:")).count());
    }

    @Test
    public void logoutTellsLuaToSwitchAccount() {
        gl(() -> SDKFeiDouAndroid.logout("logout", ""));
        awaitLine("onswitchingAccout:onswitchingAccout");
    }

    @Test
    public void channelAccountSwitchLogsOutAndTheNextLoginUsesTheNewAccount() throws Exception {
        // The switch comes from the channel side, as a user would trigger it; Lua gets the same
        // switching line as after a logout.
        UCGameSdk.defaultSdk().requestAccountSwitch("second");
        awaitLine("onswitchingAccout:onswitchingAccout");
        gl(() -> SDKFeiDouAndroid.login(CENTER));
        JSONObject user = new JSONObject(awaitLine("onLogin:").substring("onLogin:".length()));
        assertEquals("second", user.getString("name"));
        assertEquals("3" + id("second"), user.getString("uid"));
        // Switches the channel back to "player", the account the other tests expect, because
        // defaultSdk() returns one shared object.
        UCGameSdk.defaultSdk().requestAccountSwitch("player");
    }
}
