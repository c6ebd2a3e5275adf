/*
 * Sends a device event with the user's uid and idfa to the statistics endpoint. No callback is
 * passed, so the reply is never read.
 */
package com.peltetra.msdk.api;

import android.content.Context;

import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilString;
import com.peltetra.msdk.http.RequestParams;

/**
 * 设备监测上报（统计接口）
 */
public class DeviceMonitorUtil {

    public static void recordDevice(Context context, String uid, String idfa) {
        RequestParams params = new RequestParams();
        params.put("event", "device");
        params.put("uid", uid);
        params.put("idfa", idfa);
        RequestManager.getInstance().sendRequest(OutilString.STATISTICS, params, null, false);
    }
}
