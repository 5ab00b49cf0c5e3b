/*
 * Game-side plugin named "webview" that opens a web page in a fragment laid over the current
 * activity's content and tells the game when it closes. Requests reach handle(), which opens a
 * URL. openWebView() swaps any earlier fragment for a new one, and that fragment's close callback
 * comes back through closeWebView(1). The fragment field is the only state shared between opening
 * and closing.
 */
package com.landetor.lib;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;
import com.landetor.lib.webview.WebViewFragment;
import com.landetor.lib.webview.WebViewFragmentObject;

import java.io.File;

import org.json.JSONObject;

public class RAWebViewer implements GamePlugin.Plugin {
    Fragment fragment = null;

    @Override
    public void fillInfo(GameResult info) {
        info.put("webview", "1");
        SDKFeiDouAndroid.callGame("setExtendFunction", this.getName());
        openAtStartUp();
    }

    private void openAtStartUp(){
        try {
            // The bundled page opens with a close button only when this marker file exists in the
            // app's external files directory; any failure is logged and ignored so plugin setup
            // still finishes.
            File file = new File(ApiBridge.getActivity().getExternalFilesDir(""), "ra_webview_0052693.txt");
            if (file.exists()) {
                openWebView("file:///android_asset/web/index.html", true);
            }
        } catch (Throwable e) {
            Log.e(ApiBridge.TAG, "openAtStartUp error", e);
        }
    }

    @Override
    public void handle(JSONObject map, GameResult result) throws Exception {
        if (map.has("open")) {
            String url = map.getString("open");
            // An empty "open" value falls back to the bundled index page, and withClose is false
            // when the key is absent.
            if ("".equals(url)) {
                url = "file:///android_asset/web/index.html";
            }
            openWebView(url, map.optBoolean("withClose"));
            result.success("");
            return;
        }
        result.error("not find handle in request");
    }

    public void closeWebView(int code) {
        Log.i(ApiBridge.TAG, "CloseWebView: onDestroy Run: " + code);
        // The game is sent the close code before the fragment is removed; code 1 comes from the
        // close handler set in openWebView.
        new GameResult(this.getName()).value("close").put("close", code).send();
        if (fragment != null) {
            ApiBridge.getActivity().getFragmentManager().beginTransaction().remove(fragment).commit();
            fragment = null;
        }
    }

    public void openWebView(String url, boolean withClose) {
        final Activity activity = ApiBridge.getActivity();
        Log.i("WEBVIEW", "RAWebViewer: openWebView");
        WebViewFragment fragment = new WebViewFragment();
        // 设置参数传递
        Bundle bundle = new Bundle();
        WebViewFragmentObject obj = new WebViewFragmentObject();
        obj.setActivity(activity);
        obj.setWithClose(withClose);
        obj.setCloseHandler(() -> closeWebView(1));
        obj.setUrl(url);
        bundle.putSerializable("arguments", obj);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removing the tracked fragment in the same transaction that adds the new one replaces the
        // overlay instead of stacking a second one.
        if (this.fragment != null) {
            fragmentTransaction.remove(this.fragment);
        }
        fragmentTransaction.add(android.R.id.content, fragment, null);
        fragmentTransaction.commit();
        this.fragment = fragment;
    }

    @Override
    public String getName() {
        return "webview";
    }
}
