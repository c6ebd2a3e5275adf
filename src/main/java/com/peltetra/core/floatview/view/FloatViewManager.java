/*
 * Places the floating ball over the current top activity through its WindowManager and keeps the
 * single live instance. The ball is added at most once while it stays attached, and it is dropped
 * on hide so the next show builds a fresh view.
 */
package com.peltetra.core.floatview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.peltetra.means.OutilTool;

/**
 * 悬浮球：以 WindowManager 加在当前界面之上
 */
public class FloatViewManager {
    private static FloatViewManager instance;
    private WindowManager windowManager;
    /**
     * Package-private so that FloatMenuView's static helpers can reach the ball currently shown;
     * null after hide.
     */
    FloatMenuView floatView;

    /**
     * The context is not used; every caller shares one manager.
     */
    public static FloatViewManager getFloatManager(Context context) {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void showFloatView() {
        Activity activity = OutilTool.getTopActivityInstance();
        // Prevents a second ball from being added while one is still attached.
        if (isShowing() || activity == null) {
            return;
        }
        windowManager = activity.getWindowManager();
        floatView = new FloatMenuView(activity);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.START;
        // For example, a 1920 px tall display gives y = 640, placing the ball a third of the way
        // down the left edge.
        params.y = activity.getResources().getDisplayMetrics().heightPixels / 3;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManager.addView(floatView, params);
    }

    public void hideFloatView() {
        if (isShowing()) {
            windowManager.removeView(floatView);
        }
        // Cleared even when nothing was attached, so the next showFloatView creates a new view.
        floatView = null;
    }

    public boolean isShowing() {
        // Attachment is judged by the view having a parent, which it gains when added to a window.
        return floatView != null && floatView.getParent() != null;
    }
}
