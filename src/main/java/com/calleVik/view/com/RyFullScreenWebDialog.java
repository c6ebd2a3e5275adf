/*
 * Web dialog that fills the whole screen; the two-argument constructor makes it closable, and the
 * three-argument one lets the caller forbid closing.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 全屏网页弹窗（实名认证页）；closable 为 false 时不能关闭
 */
public class RyFullScreenWebDialog extends RyWebDialog {

    public RyFullScreenWebDialog(Context context, String url) {
        this(context, url, true);
    }

    public RyFullScreenWebDialog(Context context, String url, boolean closable) {
        super(context, url, closable);
    }

    @Override
    void layoutWindow(Window window, DisplayMetrics dm) {
        // The display metrics are not needed because the window matches its parent in both
        // directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
