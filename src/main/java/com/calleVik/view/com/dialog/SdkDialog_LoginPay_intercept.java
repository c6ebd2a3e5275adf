/*
 * Dialog for a server-side block of login or payment that reports the tapped button to a
 * TgSdkResultListener as code 1 or code 2.
 */
package com.calleVik.view.com.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calleVik.view.com.RyComDialog;
import com.peltetra.msdk.api.listener.TgSdkResultListener;

/**
 * 服务端拦截登录/支付时的提示：确定回调 1；state 为 2 时另有查看按钮，回调 2
 */
public class SdkDialog_LoginPay_intercept extends RyComDialog {
    private final TgSdkResultListener listener;
    private final int state;
    private final String message;

    public SdkDialog_LoginPay_intercept(Context context, TgSdkResultListener listener, int state, String message) {
        super(context);
        this.listener = listener;
        this.state = state;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second listener is always built but is attached only when state is 2; for any other
        // state only the confirm button exists.
        setMessageView(message, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first removes this dialog from the shared dialogs list before the
                // caller reacts to the code.
                dismiss();
                listener.onCallback(1, null);
            }
        }, state == 2 ? "查看详情" : null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCallback(2, null);
            }
        });
    }
}
