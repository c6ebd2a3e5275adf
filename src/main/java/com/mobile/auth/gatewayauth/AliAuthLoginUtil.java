/*
 * One-tap phone-number login, used through the shared INSTANCE. A token from PhoneNumberAuthStub
 * is sent to the platform through RyLoginHelper.loginPhoneAuth, and success is finished by
 * RyLoginHelper.onLoginCallBack. A failure at either step can reopen the traditional login dialog.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Bundle;

import com.calleVik.view.RyTraditionalLoginDialog;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.soldano.common.RyLoginHelper;
import com.soldano.common.toast.Toaster;

/**
 * 本机号码一键登录
 */
public class AliAuthLoginUtil {
    public static final AliAuthLoginUtil INSTANCE = new AliAuthLoginUtil();

    /**
     * @param reopenLoginDialog 失败时是否重新打开登录弹窗
     */
    public void doAliAuthLogin(final Context context, final boolean reopenLoginDialog) {
        PhoneNumberAuthStub.getLoginToken(context, new PhoneNumberAuthStub.TokenListener() {
            @Override
            public void onTokenSuccess(String token) {
                // The same token fills both token arguments.
                RyLoginHelper.loginPhoneAuth(context, token, token, new ZSResultListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                        // 一键登录的结果不在 onLoginRequestSuccess 中回传
                        RyLoginHelper.onLoginCallBack(context);
                    }

                    @Override
                    public void onFailure(String msg) {
                        onLoginFailed(context, reopenLoginDialog);
                    }
                });
            }

            @Override
            public void onTokenFailed(String msg) {
                // Only a token failure shows its message; a failed platform login reaches
                // onLoginFailed without a toast.
                Toaster.show(msg);
                onLoginFailed(context, reopenLoginDialog);
            }
        });
    }

    private void onLoginFailed(Context context, boolean reopenLoginDialog) {
        if (reopenLoginDialog) {
            // A new dialog is created on each failure, so every failed attempt opens its own login
            // dialog when reopenLoginDialog is true.
            new RyTraditionalLoginDialog(context, true).show();
        }
    }
}
