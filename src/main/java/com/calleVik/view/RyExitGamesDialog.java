/*
 * Shows the exit confirmation. "Continue" only closes the dialog, while "exit" posts
 * EVENT_EXIT_CALLBACK with code 1 and an empty Bundle through LiveEventBusHelper and then closes.
 */
package com.calleVik.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calleVik.view.com.RyComDialog;
import com.soldano.common.LiveEventBusHelper;

/**
 * 退出游戏确认
 */
public class RyExitGamesDialog extends RyComDialog {

    public RyExitGamesDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMessageView("确定要退出游戏吗？", "继续游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, "退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here ends the game; the exit is left to whatever observes
                // EVENT_EXIT_CALLBACK.
                LiveEventBusHelper.postCallbackEvent("EVENT_EXIT_CALLBACK", 1, new Bundle());
                dismiss();
            }
        });
    }
}
