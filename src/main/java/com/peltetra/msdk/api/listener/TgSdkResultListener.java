/*
 * Single callback that carries a result code and a bundle of data.
 */
package com.peltetra.msdk.api.listener;

import android.os.Bundle;

public interface TgSdkResultListener {
    void onCallback(int resultCode, Bundle data);
}
