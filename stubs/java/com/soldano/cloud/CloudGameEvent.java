/*
 * Stand-in for the cloud-gaming container SDK: this app never runs inside a cloud-gaming container here, so it
 * reports "not in a container" (no statistics interception, no cloud pay) and logs the events it is given.
 */
package com.soldano.cloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class CloudGameEvent {
    private static final String TAG = "CloudGameEvent";
    private static CloudGameEvent instance;

    public static CloudGameEvent getInstance() {
        if (instance == null) {
            instance = new CloudGameEvent();
        }
        return instance;
    }

    public boolean needInterceptAllStatistics() {
        return false;
    }

    public boolean needReplaceCloudPay() {
        return false;
    }

    public void payCloud(Context context, HashMap<String, String> map) {
        Log.d(TAG, "payCloud " + map);
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public void onRegisterEvent(Context context, HashMap<String, String> map) {
        Log.d(TAG, "onRegisterEvent " + map);
    }

    public void loginSuccess(Context context) {
        Log.d(TAG, "loginSuccess");
    }

    public void onPayEvent(Context context, HashMap<String, String> map) {
        Log.d(TAG, "onPayEvent " + map);
    }

    public void onCustomEvent(Context context, String action, HashMap<String, String> map) {
        Log.d(TAG, "onCustomEvent " + action + " " + map);
    }
}
