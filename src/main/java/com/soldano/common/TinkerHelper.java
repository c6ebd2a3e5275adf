/*
 * Lazily created singleton whose init stores the application context in
 * SampleApplicationContext.application, replacing any value set before.
 */
package com.soldano.common;

import android.content.Context;

import com.soldano.common.tinker.util.SampleApplicationContext;

/**
 * 热更新初始化：记录应用 Context（补丁由 RequestManager.getHotfixPatch 查询）
 */
public class TinkerHelper {
    private static TinkerHelper instance;

    public static TinkerHelper getInstance() {
        if (instance == null) {
            instance = new TinkerHelper();
        }
        return instance;
    }

    public void init(Context context) {
        SampleApplicationContext.application = context.getApplicationContext();
    }
}
