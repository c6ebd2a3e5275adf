/*
 * Reads anti-addiction data from a SharedPreferences file named after the uid, so each user's
 * records stay separate.
 */
package com.soldano.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltetra.msdk.api.GameTimeStatisticUtil;

/**
 * 按用户保存的防沉迷记录
 */
public class AntiAddictionStore {
    public static SharedPreferences getPreferences(Context context, String uid) {
        // Example: uid 1001 uses the file ry_anti_addiction_1001.
        return context.getSharedPreferences("ry_anti_addiction_" + uid, Context.MODE_PRIVATE);
    }

    /**
     * 登录流程只为未成年与未认证用户写入，未写入视为成年
     */
    public static int getAgeCertification(SharedPreferences prefs) {
        return prefs.getInt("age_certification", GameTimeStatisticUtil.AGE_ADULT);
    }
}
