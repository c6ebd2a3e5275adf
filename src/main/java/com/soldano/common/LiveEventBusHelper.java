/*
 * Wraps the code and bundle in a ZsCallbackEvent and posts it on the eventKey channel, so
 * observers receive it on the main thread.
 */
package com.soldano.common;

import android.os.Bundle;

public class LiveEventBusHelper {
    public static void postCallbackEvent(String eventKey, int code, Bundle bundle) {
        LiveEventBus.get().with(eventKey, ZsCallbackEvent.class).postValue(new ZsCallbackEvent(code, bundle));
    }
}
