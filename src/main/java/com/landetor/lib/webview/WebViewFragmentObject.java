/*
 * Carries the activity, close callback, URL and close-button flag from the code that opens the web
 * view into WebViewFragment, stored in its arguments Bundle through Serializable.
 */
package com.landetor.lib.webview;

import android.app.Activity;

import java.io.Serializable;

public class WebViewFragmentObject implements Serializable {
    private Activity mActivity;
    private Runnable mCloseHandler;
    private String mUrl;
    /**
     * Whether the web view shows its delayed close button.
     */
    private boolean mWithClose;

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setCloseHandler(Runnable runnable) {
        this.mCloseHandler = runnable;
    }

    public Runnable getCloseHandler() {
        return mCloseHandler;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setWithClose(boolean withClose) {
        this.mWithClose = withClose;
    }

    public boolean getWithClose() {
        return mWithClose;
    }
}
