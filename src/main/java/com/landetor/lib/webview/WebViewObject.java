/*
 * Holds the close listener and close-button flag that MyWebView reads once in its constructor;
 * WebViewFragment fills it in before creating the view.
 */
package com.landetor.lib.webview;

import android.view.View;

public class WebViewObject {
    private View.OnClickListener mCloseListener;
    private boolean mIsShowBtn;

    public void setCloseHandler(View.OnClickListener listener) {
        this.mCloseListener = listener;
    }

    public View.OnClickListener getCloseHandler() {
        return mCloseListener;
    }

    public void setShowCloseBtn(boolean isShow) {
        this.mIsShowBtn = isShow;
    }

    public boolean isShowCloseBtn() {
        return mIsShowBtn;
    }
}
