/*
 * Age-appropriateness notice with a single "got it" button that only closes it.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 适龄提示说明
 */
public class RyAgeTipsDialog extends RyComDialog {
    private final int type;

    public RyAgeTipsDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = "适龄提示\n\n";
        // Only for these three type values is an age sentence added, and the type number itself is
        // printed as the age; any other type gets just the general guidance for minors.
        if (type == RyAgeTipsFloatDialog.TYPE_8 || type == RyAgeTipsFloatDialog.TYPE_12 || type == RyAgeTipsFloatDialog.TYPE_16) {
            message += "本游戏适合" + type + "岁及以上的用户。\n";
        }
        message += "未成年人应在监护人的指导下合理安排游戏时间，注意保护视力，远离沉迷。";
        setMessageView(message, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, null, null);
    }
}
