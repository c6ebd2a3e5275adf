/*
 * Shared part of the web dialogs. onCreate loads the url into a WebView, shows the close button
 * only when closable, then lets the subclass size the window, and the same flag decides whether
 * back cancels the dialog. The WebView is registered with RyWebViewVisibilityDispatcher between
 * onStart and onStop, so pause and resume reach it only while the dialog is shown.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.soldano.common.GameInfo;

/**
 * 网页弹窗的公共部分：WebView 打开 url，可关闭时显示关闭按钮；窗口大小由子类决定
 */
abstract class RyWebDialog extends RyComDialog {
    private final String url;
    private final boolean closable;
    /**
     * Assigned in onCreate; onStart and onStop use it and rely on onCreate having run first.
     */
    private WebView webView;

    RyWebDialog(Context context, String url, boolean closable) {
        super(context);
        this.url = url;
        this.closable = closable;
        setCancelable(closable);
    }

    /** 设置窗口宽高与位置 */
    abstract void layoutWindow(Window window, DisplayMetrics dm);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(OutilTool.getIdByName("ry_web_dialog", "layout", context));
        View close = findViewById(ResourceUtil.getViewId(context, "ry_web_close"));
        // The click listener is attached even when the button is gone, so its behaviour never
        // depends on closable.
        close.setVisibility(closable ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView = findViewById(ResourceUtil.getViewId(context, "ry_web_view"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a WebViewClient keeps page navigation inside this WebView instead of handing
        // links to another app.
        webView.setWebViewClient(new WebViewClient());
        // 页面调用 window.close() 时关闭弹窗
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                // This dismisses even when closable is false, so a page can close a dialog that
                // the user cannot.
                dismiss();
            }
        });
        // 相对路径拼在平台域名后
        webView.loadUrl(url.startsWith("http") ? url : GameInfo.getInstance().getBaseUrl() + url);
        // The white background and the subclass sizing are applied to the dialog's window after
        // its content is set; layoutWindow gets the display metrics of the dialog's context.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        layoutWindow(window, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is not deduplicated; each onStart registration is paired with exactly one
        // removal in onStop.
        RyWebViewVisibilityDispatcher.register(webView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RyWebViewVisibilityDispatcher.unregister(webView);
    }
}
