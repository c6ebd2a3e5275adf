/*
 * Single-button notice whose text and button label come from the caller; tapping closes it and, if
 * a listener was given, reports code 1.
 */
package com.calleVik.view.com.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calleVik.view.com.RyComDialog;
import com.peltetra.msdk.api.listener.TgSdkResultListener;

/**
 * 单按钮提示弹窗：按钮关闭弹窗并回调 1
 */
public class ry_sdk_dialog_typeone extends RyComDialog {
    private final TgSdkResultListener listener;
    private final String message;
    private final String buttonText;

    public ry_sdk_dialog_typeone(Context context, TgSdkResultListener listener, String message, String buttonText) {
        super(context);
        this.listener = listener;
        this.message = message;
        this.buttonText = buttonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing null as the second text means the second button is never shown, so this button
        // is the only way out besides the dialog's default cancel behaviour.
        setMessageView(message, buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already off the shared
                // dialogs list when the listener runs.
                dismiss();
                // 只作提示时可不传监听
                if (listener != null) {
                    listener.onCallback(1, null);
                }
            }
        }, null, null);
    }
}
