/*
 * Web dialog that is always closable and takes half the screen, on the side chosen by orientation.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 半屏网页弹窗：横屏占右半屏，竖屏占下半屏
 */
public class RyHalfScreenWebDialog extends RyWebDialog {

    public RyHalfScreenWebDialog(Context context, String url) {
        super(context, url, true);
    }

    @Override
    void layoutWindow(Window window, DisplayMetrics dm) {
        // A square screen counts as portrait. Example: 2400x1080 is landscape, giving a window
        // 1200 wide, full height, at END; 1080x2400 gives full width, 1200 high, at the bottom.
        boolean landscape = dm.widthPixels > dm.heightPixels;
        window.setGravity(landscape ? Gravity.END : Gravity.BOTTOM);
        window.setLayout(landscape ? dm.widthPixels / 2 : ViewGroup.LayoutParams.MATCH_PARENT,
                landscape ? ViewGroup.LayoutParams.MATCH_PARENT : dm.heightPixels / 2);
    }
}
