/*
 * Immutable pair of a result code and a bundle, posted by LiveEventBusHelper; the bundle is not
 * checked and may be null.
 */
package com.soldano.common;

import android.os.Bundle;

/**
 * 回传给游戏的回调事件：code 1 成功，2 失败
 */
public class ZsCallbackEvent {
    public final int code;
    public final Bundle bundle;

    public ZsCallbackEvent(int code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }
}
