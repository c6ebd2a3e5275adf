/*
 * Wait dialog shown while a request runs; it cannot be cancelled with the back key, so only a call
 * to dismiss closes it.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Bundle;

import com.peltetra.means.OutilTool;

/**
 * 请求进行中的等待弹窗
 */
public class RyWaitProgressDialog extends RyComDialog {

    public RyWaitProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OutilTool.getIdByName("ry_wait_progress_dialog", "layout", getContext()));
    }
}
