/*
 * Callback that gets a bundle on success or a message on failure.
 */
package com.peltetra.msdk.api.listener;

import android.os.Bundle;

public interface ZSResultListener {
    void onSuccess(Bundle data);

    void onFailure(String msg);
}
