/*
 * Static registry of web dialog WebViews that forwards the game's foreground and background
 * changes to them.
 */
package com.calleVik.view.com;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 把游戏界面的前后台切换转给正在显示的网页弹窗
 */
public class RyWebViewVisibilityDispatcher {
    /**
     * Shared by all web dialogs; entries are added and removed only through the package-private
     * methods below.
     */
    private static final List<WebView> webViews = new ArrayList<>();

    static void register(WebView webView) {
        webViews.add(webView);
    }

    static void unregister(WebView webView) {
        webViews.remove(webView);
    }

    /**
     * true calls onResume on each registered WebView and false calls onPause; with none registered
     * it does nothing.
     */
    public static void dispatchToRegistered(boolean visible) {
        for (WebView webView : webViews) {
            if (visible) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }
}
