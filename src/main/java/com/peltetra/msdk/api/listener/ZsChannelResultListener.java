/*
 * Callback for channel features: a result string on success or a message on failure.
 */
package com.peltetra.msdk.api.listener;

public interface ZsChannelResultListener {
    void onSuccess(String result);

    void onFailed(String msg);
}
