/*
 * Runs a web mini game in a full-screen WebView and passes a pass/fail result to a callback. start
 * stores the callback statically and launches the page with the URL extra. The page's bridge call
 * and the back key both go through report, which delivers the result once and then closes the
 * activity.
 */
package com.peltetra.means;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * H5 小游戏页：页面调用 window.RyMiniGame.finish(passed) 报告结果，返回键视为未通关
 */
public class H5MiniGameActivity extends Activity {
    // 回调不能放进 Intent，静态保存
    private static H5MiniGameCallback callback;
    private WebView webView;

    public static void start(Activity activity, String url, H5MiniGameCallback miniGameCallback) {
        // Calling start again before a result arrives replaces the earlier callback, which then
        // never hears back.
        callback = miniGameCallback;
        activity.startActivity(new Intent(activity, H5MiniGameActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Bridge methods run on a WebView background thread, so the result is posted to the UI
        // thread before the callback runs and the activity finishes.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void finish(final boolean passed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        report(passed);
                    }
                });
            }
        }, "RyMiniGame");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always reports failure and closes the page through report.
        report(false);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    /** 只回调一次，然后关闭页面 */
    private void report(boolean passed) {
        // Reading the static field and then clearing it means any later report finds null and only
        // finishes.
        H5MiniGameCallback miniGameCallback = callback;
        callback = null;
        if (miniGameCallback != null) {
            miniGameCallback.onFinish(passed);
        }
        finish();
    }
}
