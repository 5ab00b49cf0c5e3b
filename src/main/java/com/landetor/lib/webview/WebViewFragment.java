/*
 * Fragment that hosts one MyWebView filling its layout's content frame, configured from the
 * WebViewFragmentObject stored under "arguments". The view is built in onViewCreated. The close
 * listener given to the web view runs closeWebView, which calls the outside close callback first
 * and then tears the web view down. Arguments must be set before the fragment is attached.
 */
package com.landetor.lib.webview;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WebViewFragment extends Fragment {

    private final String mTag = "WebViewFragment";
    private MyWebView mWebView = null;
    private Activity mActivity = null;
    private boolean isEnableClose = false;
    private FrameLayout mContentView;
    private Runnable mCloseHandler = null;
    private String mUrl;
    private boolean mWithClose = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        if (!this.init()) {
            Log.e(mTag, "init fail................");
            return;
        }

        mContentView = contentView.findViewById(R.id.fullscreen_content);

        WebViewObject obj = new WebViewObject();
        obj.setCloseHandler(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment.this.closeWebView();
            }
        });
        obj.setShowCloseBtn(mWithClose);
        // The web view gets mActivity as its context; it must be an Activity because the close
        // button casts it.
        mWebView = new MyWebView(mActivity, obj);
        mWebView.loadUrl(mUrl);
        mContentView.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keep focus inside the content frame.
        mContentView.requestFocus();
    }

    private boolean init() {
        // Arguments must have been set with a WebViewFragmentObject under "arguments" before the
        // fragment is added.
        Bundle bundle = this.getArguments();
        WebViewFragmentObject obj = (WebViewFragmentObject) bundle.getSerializable("arguments");

        mActivity = obj.getActivity();
        mCloseHandler = obj.getCloseHandler();
        mUrl = obj.getUrl();
        mWithClose = obj.getWithClose();
        return true;
    }

    public void closeWebView() {
        // A null web view means the close already ran, so repeated clicks or script calls do
        // nothing.
        if (mWebView == null) {
            return;
        }
        if (null != mCloseHandler) {
            // The outside callback runs first; from RAWebViewer it reports the close and removes
            // this fragment, and only then is the web view destroyed and cleared.
            mCloseHandler.run();
        }

        mWebView.setVisibility(View.GONE);
        mWebView.destroyDrawingCache();
        mWebView.destroy();
        mWebView = null;
    }

    public boolean isEnableClose() {
        return isEnableClose;
    }

    public void setEnableClose(boolean enableClose) {
        this.isEnableClose = enableClose;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the inflated frame once the fragment is destroyed.
        mContentView = null;
    }
}
