/*
 * A WebView set up for JavaScript, zoom and cache-first loading that lets page script ask for its
 * own closing and can show a close image after a delay. Both paths end in the close listener taken
 * from the WebViewObject passed in. When the button is shown, the constructor's context must be an
 * Activity because it is cast for the button.
 */
package com.landetor.lib.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

public class MyWebView extends WebView {

    private WebViewObject arguments;
    private Context context;
    private View.OnClickListener closeHandler = null;

    @SuppressLint("JavascriptInterface")
    public MyWebView(Context context, WebViewObject obj) {
        super(context);
        setArguments(obj);
        this.context = context;
        // Read once here; a later setArguments call does not change which listener closes the
        // view.
        closeHandler = obj.getCloseHandler();

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true); // 显示放大缩小
        settings.setDisplayZoomControls(false); // 不显示缩放按钮

        // 优先加载本地缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setAllowFileAccess(true); // 允许访问本地文件
        // 支持通过JS打开新的Window
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 设置文本编码
        settings.setDefaultTextEncodingName("utf-8");

        // 绑定js，如果不绑定的话h5无法向java通信
        this.addJavascriptInterface(getHtmlObject(), "callJava");

        // 显示关闭按钮
        if (obj.isShowCloseBtn()) {
            showCloseBtn();
        }
    }

    public void setArguments(WebViewObject arguments) {
        this.arguments = arguments;
    }

    public void showCloseBtn() {
        // The button is added 5000 ms after construction, so a page gets five seconds before the
        // close control appears.
        this.postDelayed(
                () -> initCloseBtn((Activity) context),
                5000
        );
    }

    private Object getHtmlObject() {
        MyWebView self = this;
        return new Object() {
            @JavascriptInterface
            public void htmlCallJava(String value) {
                Log.i("MyWebView", value);
                // Pages close the view by calling callJava.htmlCallJava("closeWebView"); other
                // values are only logged. The listener is posted because JavaScript interface
                // calls arrive off the UI thread.
                if (value.equals("closeWebView") && self.closeHandler != null) {
                    self.post(() -> self.closeHandler.onClick(null));
                }
            }
        };
    }

    /**
     * 初始化关闭按钮
     */
    private void initCloseBtn(Activity activity) {
        // Without a listener the button would do nothing, so none is added.
        if (closeHandler == null) {
            return;
        }
        ImageView closeView = new ImageView(activity);
        closeView.setImageResource(R.drawable.back);
        // The image is added as a child of this WebView itself.
        this.addView(closeView);
        closeView.setOnClickListener(closeHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it neither navigates the page nor reaches the activity; other keys
        // return false without WebView's own key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

}
