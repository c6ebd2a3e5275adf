/*
 * Stand-in for the push service SDK: no push service is reachable here, so init and the alias binding
 * (the logged-in uid) are logged.
 */
package com.soldano.common.push;

import android.content.Context;
import android.util.Log;

import com.soldano.common.GameInfo;

public class RyPushHelper {
    private static RyPushHelper instance;

    public static RyPushHelper getInstance() {
        if (instance == null) {
            instance = new RyPushHelper();
        }
        return instance;
    }

    public void init(Context context) {
        Log.d("RyPushHelper", "init");
    }

    public void bindAlias(Context context) {
        Log.d("RyPushHelper", "bindAlias " + GameInfo.getInstance().getUid());
    }
}
