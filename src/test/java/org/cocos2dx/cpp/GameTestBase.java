package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;
import com.landetor.lib.ApiBridge;
import com.landetor.lib.webview.MyWebView;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/**
 * Starts the stand-in server and the game as a user does (AppActivity launched), and plays the Lua
 * side: a registered Lua function that keeps every line Java sends, and calls on the GL thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    static {
        try {
            PlatformServer.start(PlatformServer.DEFAULT_PORT);
        } catch (IOException alreadyRunning) {
            // Started by an earlier test class.
        }
    }

    protected final List<String> lua = new CopyOnWriteArrayList<>();
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launch() {
        ApiBridge.initSDKFinished = false;
        ApiBridge.platformIsInitSuccess = false;
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        int function = Cocos2dxLuaJavaBridge.registerLuaFunction(lua::add);
        gl(() -> SDKFeiDouAndroid.registerScriptHandler(function));
    }

    /** Lua's call, made on the GL thread as the engine does; returns once it has run. */
    protected void gl(Runnable call) {
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(() -> {
            call.run();
            done.countDown();
        });
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main thread until the condition holds. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; Lua got " + lua, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            gl(() -> { });
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the first Lua line that holds all the parts and returns it. */
    protected String awaitLine(String... parts) {
        await(() -> line(parts) != null);
        return line(parts);
    }

    protected String line(String... parts) {
        for (String line : lua) {
            if (Arrays.stream(parts).allMatch(line::contains)) {
                return line;
            }
        }
        return null;
    }

    /** The game's start: the platform init and Lua's initSDK, until onInitFinish. */
    protected void handshake() {
        await(() -> ApiBridge.platformIsInitSuccess);
        gl(SDKFeiDouAndroid::initSDK);
        awaitLine("receiveCall:", "\"call\":\"plugins\"");
    }

    /** The web view that RAWebViewer shows inside the view, or null. */
    public static MyWebView findWebView(View view) {
        if (view instanceof MyWebView) {
            return (MyWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MyWebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the web page's button does: callJava.htmlCallJava(message), on the page's script thread. */
    public static void htmlCallJava(MyWebView page, String message) throws Exception {
        Object callJava = shadowOf(page).getJavascriptInterface("callJava");
        Method htmlCallJava = callJava.getClass().getMethod("htmlCallJava", String.class);
        htmlCallJava.setAccessible(true);
        FutureTask<Object> call = new FutureTask<>(() -> htmlCallJava.invoke(callJava, message));
        new Thread(call).start();
        call.get();
    }
}
