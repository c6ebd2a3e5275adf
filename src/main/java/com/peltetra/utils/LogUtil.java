/*
 * Sends every SDK log line to Android Log under the single tag ZsSdk. The forms that take a tag
 * fold it into the message as "tag: msg", so filtering always uses ZsSdk.
 */
package com.peltetra.utils;

import android.util.Log;

import java.util.Map;

/**
 * SDK 日志
 */
public class LogUtil {
    private static final String TAG = "ZsSdk";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG, tag + ": " + msg, tr);
    }

    /** 渠道/核心流程日志，始终输出 */
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logMap(String title, Map<String, String> map) {
        d(title + " " + map);
    }
}
