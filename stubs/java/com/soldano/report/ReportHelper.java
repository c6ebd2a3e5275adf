/*
 * Stand-in for the ad-attribution SDKs the report helper forwards to: no attribution service is reachable here,
 * so each event and lifecycle call is logged.
 */
package com.soldano.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class ReportHelper {
    private static final String TAG = "ReportHelper";
    private static ReportHelper instance;

    public static ReportHelper getInstance() {
        if (instance == null) {
            instance = new ReportHelper();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public void onRegisterEvent(Context context, HashMap<String, String> map) {
        Log.d(TAG, "onRegisterEvent " + map);
    }

    public void onPayEvent(Context context, HashMap<String, String> map) {
        Log.d(TAG, "onPayEvent " + map);
    }

    public void onCustomEvent(Context context, String action, HashMap<String, String> map) {
        Log.d(TAG, "onCustomEvent " + action + " " + map);
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}
