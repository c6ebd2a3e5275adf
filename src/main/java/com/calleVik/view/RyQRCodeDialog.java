/*
 * Offers QR-code login by letting the user pick an image from the gallery, started on the hosting
 * activity with request code 10011; cancel simply closes the dialog.
 */
package com.calleVik.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calleVik.view.com.RyComDialog;

/**
 * 扫码登录：从相册选二维码图片（结果由 BaseSDKCore 按请求码 10011 处理并关闭本弹窗）
 */
public class RyQRCodeDialog extends RyComDialog {
    /**
     * Kept because the pick must be started from an Activity, so the context given to the
     * constructor has to be an Activity or the click throws ClassCastException.
     */
    private final Context context;

    public RyQRCodeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMessageView("扫码登录：请选择相册中的二维码图片", "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after starting the pick; it is not dismissed here.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                ((Activity) context).startActivityForResult(intent, 10011);
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
