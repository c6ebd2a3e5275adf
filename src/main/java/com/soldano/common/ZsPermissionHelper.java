/*
 * initPermission calls the listener at once on the caller's thread and requests nothing, so the
 * listener must not be null.
 */
package com.soldano.common;

import android.content.Context;

/**
 * 初始化时的权限流程：IMEI 步骤自行申请（请求码 1025），此前无需申请，直接回调
 */
public class ZsPermissionHelper {
    public interface ResultListener {
        void onResult();
    }

    public static void initPermission(Context context, ResultListener listener) {
        listener.onResult();
    }
}
