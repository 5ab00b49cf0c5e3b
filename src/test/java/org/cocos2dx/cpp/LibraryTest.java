/*
 * Exercises the library's parts after the handshake. collect reads the app signatures, and the
 * webview plugin is opened through DirectCall and closed from its page. Other tests cover plugin
 * result JSON, device and memory reports, crash report info, HttpUtil's charset handling and
 * GameCrypto. Web views are found by walking the activity's content view tree.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;
import com.landetor.lib.ApiBridge;
import com.landetor.lib.GameCrypto;
import com.landetor.lib.GameResult;
import com.landetor.lib.HttpUtil;
import com.landetor.lib.webview.MyWebView;
import com.landetor.lib.webview.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPublicKey;
import java.time.Duration;

public class LibraryTest extends GameTestBase {

    @Before
    public void start() {
        handshake();
    }

    /**
     * Idles the main looper first, because the web view is added by work posted to the main
     * thread; returns null when no page is open.
     */
    private MyWebView webView() {
        shadowOf(Looper.getMainLooper()).idle();
        return findWebView(activity.findViewById(android.R.id.content));
    }

    @Test
    public void collectSendsTheSignatures() throws Exception {
        // Replaces the installed package's signatures; collect joins them in order with commas,
        // giving "0a0b,0c", and echoes its second argument as "sub".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b"), new Signature("0c")};
        gl(() -> SDKFeiDouAndroid.collect("SIGNATURES", "all"));
        JSONObject info = new JSONObject(awaitLine("collectInfo:").substring("collectInfo:".length()));
        assertEquals("all", info.getString("sub"));
        assertEquals("0a0b,0c", info.getString("value"));
    }

    @Test
    public void webViewOpensThePageAndThePageClosesIt() throws Exception {
        gl(() -> ApiBridge.DirectCall("webview", "{\"open\":\"\"}"));
        awaitLine("\"call\":\"webview\"", "\"code\":\"0\"");
        MyWebView page = webView();
        assertEquals("file:///android_asset/web/index.html", shadowOf(page).getLastLoadedUrl());
        // The page calls from its own script thread, so the view is still visible right after; the
        // close happens later on the main thread, then Lua gets the close result and the view is
        // gone.
        htmlCallJava(page, "closeWebView");
        assertEquals(View.VISIBLE, page.getVisibility());
        awaitLine("\"v\":\"close\"", "\"close\":1");
        assertNull(webView());
    }

    @Test
    public void webViewOpenedAgainReplacesTheEarlierPage() {
        // Opening twice must leave one fragment: the second page replaces the first, and both
        // calls are answered.
        gl(() -> ApiBridge.DirectCall("webview", "{\"open\":\"\"}"));
        gl(() -> ApiBridge.DirectCall("webview", "{\"open\":\"\"}"));
        await(() -> lua.stream().filter(l -> l.contains("\"call\":\"webview\"")).count() == 2);
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void webViewCloseButtonShowsAfterFiveSecondsAndClosesIt() {
        // withClose adds a close image as the last child after five seconds; idleFor moves the
        // main looper's clock forward that far.
        gl(() -> ApiBridge.DirectCall("webview", "{\"open\":\"file:///android_asset/web/index.html\",\"withClose\":true}"));
        MyWebView page = webView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ImageView close = (ImageView) page.getChildAt(page.getChildCount() - 1);
        assertEquals(R.drawable.back, shadowOf(close.getDrawable()).getCreatedFromResId());
        close.performClick();
        awaitLine("\"v\":\"close\"", "\"close\":1");
    }

    @Test
    public void webViewOpensAtStartWhenTheMarkerFileExists() throws Exception {
        assertNull(webView());
        // The marker file in the external files directory makes initFinished open the web view at
        // the start, with no call from Lua.
        assertTrue(new File(activity.getExternalFilesDir(""), "ra_webview_0052693.txt").createNewFile());
        ApiBridge.plugins.initFinished();
        assertNotNull(webView());
    }

    @Test
    public void unknownPluginAnswersWithAnUnchangedResultAndBadJsonWithAnError() {
        // An unknown plugin answers with only its call name and code "0"; an argument that is not
        // JSON answers with code "1".
        gl(() -> ApiBridge.DirectCall("nosuch", "{}"));
        assertEquals("receiveCall:{\"call\":\"nosuch\",\"code\":\"0\"}", awaitLine("\"call\":\"nosuch\""));
        gl(() -> ApiBridge.DirectCall("webview", "not json"));
        awaitLine("\"call\":\"webview\"", "\"code\":\"1\"");
    }

    @Test
    public void gameResultWritesNestedResultsAsJson() throws Exception {
        // put adds a field and sub nests an object. error sets code "1" and the message as "v",
        // and get returns "" for a missing key.
        GameResult result = new GameResult("t").put("a", "1");
        result.sub("info").put("k", "v");
        JSONObject json = new JSONObject(result.error("bad").toString());
        assertEquals("1", json.getString("code"));
        assertEquals("bad", json.getString("v"));
        assertEquals("v", json.getJSONObject("info").getString("k"));
        assertEquals("", result.get("missing"));
    }

    @Test
    public void deviceEnvReportsAnEmulator() {
        // The Robolectric device is reported as an emulator, with the value 0.
        gl(ApiBridge::deviceEnv);
        assertEquals("deviceEnv:0", awaitLine("deviceEnv:"));
    }

    @Test
    public void freeMemoryIsSentInMegabytes() {
        // Free memory is availMem in bytes divided by 1024 * 1024: 536870912 bytes gives 512.0.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        gl(ApiBridge::freeMemoryFunc);
        assertEquals("freeMemoryFunc:512.0", awaitLine("freeMemoryFunc:"));
    }

    @Test
    public void crashReportStartsFromTheManifestAndTakesTheGamesInfo() {
        // The crash report is started from manifest values, logged under BCReport as one
        // "|"-joined line.
        assertTrue(ShadowLog.getLogsForTag("BCReport").stream()
                .anyMatch(log -> log.msg.equals("INIT:local-bugly-app|18|12.0.0|1000|18_12.0.0_1000|1")));
        // "user_id" sets CrashReport's user id and ignores the middle argument; "user_data" stores
        // the value under the given key.
        ApiBridge.setInfo("user_id", "", "player-9");
        ApiBridge.setInfo("user_data", "stage", "3");
        ApiBridge.report("lua error", "stack");
        assertEquals("player-9", CrashReport.getUserId());
        assertEquals("3", CrashReport.getUserData(activity, "stage"));
    }

    @Test
    public void httpGetAndPostReadTheResponseCharset() throws Exception {
        // Port 0 picks a free loopback port. The query string names the charset used to encode the
        // response and to label it in Content-Type. The body echoes the method, the request body
        // and a non-ASCII suffix.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String charset = exchange.getRequestURI().getQuery();
            String body = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " 中文";
            byte[] bytes = body.getBytes(Charset.forName(charset == null ? "UTF-8" : charset));
            exchange.getResponseHeaders().set("Content-Type", charset == null ? "text/plain" : "text/plain; charset=" + charset);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // GET with "?gbk" is decoded with the charset from the header; the empty request body
            // leaves two spaces. POST sends "a=1" with no query, and its text/plain reply has no
            // charset, so UTF-8 is expected.
            assertEquals("GET  中文", HttpUtil.getUrl(base + "?gbk", 5, false, null));
            assertEquals("POST a=1 中文", HttpUtil.getUrl(base, 5, true, "a=1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cryptoKeepsBase64AndReadsTheRsaPublicKey() throws Exception {
        byte[] data = "play800".getBytes(StandardCharsets.UTF_8);
        // Base64 must be the standard alphabet with padding and must round-trip; the bundled RSA
        // public key has a 1024-bit modulus.
        assertEquals("cGxheTgwMA==", new String(GameCrypto.encodeBase64(data), StandardCharsets.US_ASCII));
        assertArrayEquals(data, GameCrypto.decodeBase64(GameCrypto.encodeBase64(data)));
        assertEquals(1024, ((RSAPublicKey) GameCrypto.getPublicKey()).getModulus().bitLength());
    }
}
