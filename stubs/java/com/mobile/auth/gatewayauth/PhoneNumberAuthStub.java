// Stand-in for the carrier one-click login SDK: hands out a login token for the SIM's line number
// ("cm-" + URL-safe Base64 of the number), which the platform server stand-in resolves back to the number.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class PhoneNumberAuthStub {

    public interface TokenListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String msg);
    }

    public static void getLoginToken(Context ctx, TokenListener l) {
        String number = null;
        try {
            number = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            // 没有读取本机号码的权限
        }
        if (TextUtils.isEmpty(number)) {
            l.onTokenFailed("未获取到本机号码，请使用其他方式登录");
            return;
        }
        l.onTokenSuccess("cm-" + Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
    }
}
