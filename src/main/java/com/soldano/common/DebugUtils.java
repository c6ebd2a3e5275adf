/*
 * Debug helpers that keep their state in static fields. init resets the tap counter and, when
 * debug is 1, logs GameInfo. Five taps, each less than two seconds after the one before, open a
 * dialog showing GameInfo's text. checkTestView pins a red "test mode" label to the top end of an
 * activity window when the plugin's showTestView flag is set.
 */
package com.soldano.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peltetra.utils.LogUtil;

/**
 * 调试工具：连续点击标题打开参数面板；测试模式下显示测试标记
 */
public class DebugUtils {
    private static final int CLICK_COUNT = 5;
    private static final long CLICK_INTERVAL = 2000;
    private static final String TEST_VIEW_TAG = "ry_test_view";
    private static int clickCount = 0;
    private static long lastClickTime = 0;

    public static void init(Context context) {
        clickCount = 0;
        if (GameInfo.getInstance().getDebug() == 1) {
            LogUtil.d(GameInfo.getInstance().toString());
        }
    }

    public static void showDebugDialogByMultiClick(Context context) {
        long now = System.currentTimeMillis();
        // A gap of 2 seconds or more restarts the count at 1. Example: taps at 0, 1.5, 3.0, 4.9
        // and 6.5 s reach 5 and open the dialog. A 2.1 s gap after the third tap would restart the
        // count from 1.
        clickCount = now - lastClickTime < CLICK_INTERVAL ? clickCount + 1 : 1;
        lastClickTime = now;
        if (clickCount >= CLICK_COUNT) {
            // Reset before showing, so the next dialog needs five new taps.
            clickCount = 0;
            new AlertDialog.Builder(context)
                    .setTitle("调试信息")
                    .setMessage(GameInfo.getInstance().toString())
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    public static void checkTestView(Context context) {
        // Non-Activity contexts are skipped, because the label goes into an activity's window.
        if (!GamePluginHelper.getInstance().showTestView || !(context instanceof Activity)) {
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        // The tag check keeps repeated calls on the same window from adding a second label.
        if (decorView.findViewWithTag(TEST_VIEW_TAG) != null) {
            return;
        }
        TextView testView = new TextView(context);
        testView.setTag(TEST_VIEW_TAG);
        testView.setText("测试模式");
        testView.setTextColor(Color.WHITE);
        testView.setBackgroundColor(Color.RED);
        // The gravity in these FrameLayout params places the label in the top end corner, above
        // the content.
        decorView.addView(testView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
