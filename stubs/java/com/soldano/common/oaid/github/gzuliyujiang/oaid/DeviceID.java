/*
 * Stand-in for the OAID library (device identifier service): no vendor OAID provider exists on these machines,
 * so every lookup answers onOAIDGetError.
 */
package com.soldano.common.oaid.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID provider on this device"));
    }
}
