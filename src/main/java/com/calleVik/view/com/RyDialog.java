/*
 * Base dialog that keeps GamePluginHelper's shared dialogs collection in step with what is on
 * screen: show adds it once, dismiss removes it.
 */
package com.calleVik.view.com;

import android.app.Dialog;
import android.content.Context;

import com.soldano.common.GamePluginHelper;

/**
 * SDK 弹窗基类：显示时加入 GamePluginHelper.dialogs，关闭时移出
 */
public abstract class RyDialog extends Dialog {

    public RyDialog(Context context) {
        super(context);
    }

    /**
     * Returns 0 here; subclasses may override it.
     */
    public int getPriority() {
        return 0;
    }

    @Override
    public void show() {
        // The contains check stops a repeated show from adding a duplicate entry.
        if (!GamePluginHelper.getInstance().dialogs.contains(this)) {
            GamePluginHelper.getInstance().dialogs.add(this);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        GamePluginHelper.getInstance().dialogs.remove(this);
        super.dismiss();
    }
}
