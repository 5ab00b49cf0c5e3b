package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.landetor.lib.GameEntryActivity;
import com.at.plat_sdk.feidou.SDKFeiDouAndroid;
import com.landetor.lib.ApiBridge;
import com.landetor.lib.webview.MyWebView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameTestBase;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import standin.PlatformServer;

/**
 * The README's example: starts the stand-in server and the game (AppActivity), then plays the Lua
 * script's part. Its Lua function prints every line Java sends; each input line is one of the
 * game's calls (initSDK, login json, startPurchas json, sendInfoUploadData json, logout,
 * collect cmd arg, deviceEnv, freeMemoryFunc, DirectCall plugin json, doExit), or what a user does
 * outside the game: dialog button-text, page message (the web page's button), switch account,
 * open uri.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaExample {

    @Test
    public void play() throws Exception {
        PlatformServer.start(PlatformServer.DEFAULT_PORT);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        int function = Cocos2dxLuaJavaBridge.registerLuaFunction(line -> System.out.println("lua <- " + line));
        Cocos2dxHelper.runOnGLThread(() -> SDKFeiDouAndroid.registerScriptHandler(function));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = input.readLine()) != null; run(2000)) {
            System.out.println("lua -> " + line);
            String[] call = (line.trim() + "  ").split(" ", 3);
            String arg = call[1], rest = call[2].trim();
            String both = (arg + " " + rest).trim();
            switch (call[0]) {
                case "initSDK": gl(SDKFeiDouAndroid::initSDK); break;
                case "login": gl(() -> SDKFeiDouAndroid.login(both)); break;
                case "startPurchas": gl(() -> SDKFeiDouAndroid.startPurchas(both)); break;
                case "sendInfoUploadData": gl(() -> SDKFeiDouAndroid.sendInfoUploadData(both)); break;
                case "logout": gl(() -> SDKFeiDouAndroid.logout("logout", "")); break;
                case "collect": gl(() -> System.out.println("lua <- " + SDKFeiDouAndroid.collect(arg, rest))); break;
                case "deviceEnv": gl(ApiBridge::deviceEnv); break;
                case "freeMemoryFunc": gl(ApiBridge::freeMemoryFunc); break;
                case "DirectCall": gl(() -> ApiBridge.DirectCall(arg, rest)); break;
                case "doExit": gl(SDKFeiDouAndroid::doExit); break;
                case "switch": cn.uc.gamesdk.UCGameSdk.defaultSdk().requestAccountSwitch(arg); break;
                case "dialog": click(both); break;
                case "page": page(activity, arg); break;
                case "open": Robolectric.buildActivity(GameEntryActivity.class,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(arg))).setup(); break;
                default: System.out.println("unknown call");
            }
        }
        System.out.println(activity.isFinishing() ? "game finished" : "game still running");
    }

    private static void gl(Runnable call) {
        Cocos2dxHelper.runOnGLThread(call);
    }

    private static void click(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int which = -3; dialog != null && which < 0; which++) {
            Button button = dialog.getButton(which);
            if (button != null && text.equals(String.valueOf(button.getText()))) {
                button.performClick();
                return;
            }
        }
        System.out.println("no such button");
    }

    /** What the web page's button does, on the web view that is open. */
    private static void page(AppActivity activity, String message) throws Exception {
        MyWebView page = GameTestBase.findWebView(activity.findViewById(android.R.id.content));
        if (page == null) {
            System.out.println("no web page");
            return;
        }
        GameTestBase.htmlCallJava(page, message);
    }

    /** Lets the main thread run while the platform, the channel and the server answer. */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
