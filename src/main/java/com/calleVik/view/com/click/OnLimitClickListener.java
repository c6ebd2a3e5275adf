/*
 * Click listener base that forwards to onLimitClick at most once per second for each instance.
 */
package com.calleVik.view.com.click;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：1 秒内的再次点击被忽略（每个监听器单独计时）
 */
public abstract class OnLimitClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000L;
    /**
     * Starts at -1000 so the first click always passes. Example: clicks at 5000, 5600 and 6000 ms;
     * the second is dropped (600 < 1000) and does not reset the timer, and the third passes.
     */
    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onLimitClick(v);
    }

    public abstract void onLimitClick(View v);
}
