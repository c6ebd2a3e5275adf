/*
 * Base for the SDK's message dialogs. It drops the title bar and offers one shared layout with a
 * message, a confirm button and an optional second button, and subclasses call super.onCreate
 * first and then setMessageView or their own setContentView.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;

/**
 * SDK 弹窗的公共父类
 */
public class RyComDialog extends RyDialog {

    public RyComDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which holds because subclasses
        // set content only after this super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 通用消息布局 ry_sdk_dialog_message：正文和确定按钮；secondText 不为 null 时显示第二个按钮
     */
    protected void setMessageView(CharSequence message, String confirmText, View.OnClickListener onConfirm,
                                  String secondText, View.OnClickListener onSecond) {
        Context context = getContext();
        // Layout and view ids are looked up by resource name at runtime through OutilTool and
        // ResourceUtil, so these names must exist in the app's resources.
        setContentView(OutilTool.getIdByName("ry_sdk_dialog_message", "layout", context));
        TextView tvMessage = findViewById(ResourceUtil.getViewId(context, "tv_dialog_message"));
        Button btnConfirm = findViewById(ResourceUtil.getViewId(context, "btn_dialog_confirm"));
        tvMessage.setText(message);
        btnConfirm.setText(confirmText);
        btnConfirm.setOnClickListener(onConfirm);
        // When secondText is null, onSecond is ignored and the second button stays as the layout
        // defines it; it is made visible only here.
        if (secondText != null) {
            Button btnSecond = findViewById(ResourceUtil.getViewId(context, "btn_dialog_second"));
            btnSecond.setVisibility(View.VISIBLE);
            btnSecond.setText(secondText);
            btnSecond.setOnClickListener(onSecond);
        }
    }
}
