/*
 * Shows a short toast from any thread by posting it to the main looper, using the context held by
 * GameInfo. Calls with no context, or with null or empty text, are dropped before anything is
 * posted.
 */
package com.soldano.common.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldano.common.GameInfo;

/**
 * 任意线程可调用的 Toast
 */
public class Toaster {
    public static void show(final CharSequence text) {
        final Context context = GameInfo.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
