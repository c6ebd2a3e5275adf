/*
 * Reads an advertising id from one of two vendor client classes that may not be on the classpath,
 * reaching them only by reflection so the code builds without them. isPresent checks a class by
 * name. getInfo calls that class's static getAdvertisingIdInfo(Context) and copies getId and
 * isLimitAdTrackingEnabled from the result into Info. Callers check presence first, since getInfo
 * throws when the class is missing.
 */
package com.soldano.common.oaid;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 可选的厂商广告标识客户端（华为、荣耀），按类名查找，不存在时不调用
 */
public class OptionalAdvertisingIdClient {
    private static final String HUAWEI_CLIENT = "com.huawei.hms.ads.identifier.AdvertisingIdClient";
    private static final String HONOR_CLIENT = "com.hihonor.ads.identifier.AdvertisingIdClient";

    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static boolean isHuaweiClientPresent() {
        return isPresent(HUAWEI_CLIENT);
    }

    public static boolean isHonorClientPresent() {
        return isPresent(HONOR_CLIENT);
    }

    public static Info getHuaweiInfo(Context context) throws Exception {
        return getInfo(HUAWEI_CLIENT, context);
    }

    public static Info getHonorInfo(Context context) throws Exception {
        return getInfo(HONOR_CLIENT, context);
    }

    private static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            // Throwable is caught, so linkage errors while loading also count as absent.
            return false;
        }
    }

    private static Info getInfo(String className, Context context) throws Exception {
        Method getInfo = Class.forName(className).getMethod("getAdvertisingIdInfo", Context.class);
        // A static call, hence the null receiver; an exception thrown inside it arrives wrapped in
        // InvocationTargetException.
        Object info = getInfo.invoke(null, context);
        if (info == null) {
            return null;
        }
        String id = (String) info.getClass().getMethod("getId").invoke(info);
        // A null Boolean from the client fails here on unboxing with NullPointerException.
        boolean limit = (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
        return new Info(id, limit);
    }
}
