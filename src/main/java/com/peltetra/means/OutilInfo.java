/*
 * Gathers device and app attributes and keeps them in static fields that every caller shares: the
 * Android ID, the app version name and code, the OS version, a maker-model string, the screen
 * size, the carrier name, the network class, the IMEI and advertising identifiers. The Android ID,
 * device string, carrier name and network label are cached once they are non-empty, and the setZs*
 * setters let callers overwrite stored values. The Android ID, the IMEI and the first OAID source
 * are also written through SPUtils, so they persist beyond the in-memory fields. setImeiOrOaid
 * starts the advertising-ID lookups, some of them on background threads, and then tries the IMEI,
 * which can depend on a runtime permission request.
 */
package com.peltetra.means;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.soldano.common.GameInfo;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.oaid.OptionalAdvertisingIdClient;
import com.soldano.common.oaid.github.gzuliyujiang.oaid.DeviceID;
import com.soldano.common.oaid.github.gzuliyujiang.oaid.IGetter;
import com.peltetra.utils.LogUtil;

/**
 * 获取设备的一些参数
 */
public class OutilInfo {

    /**
     * Labels that getNetworkClass returns, and so the labels getNm gives for cellular connections.
     */
    public final static String NETWORK_CLASS_2_G = "2g";
    public final static String NETWORK_CLASS_3_G = "3g";
    public final static String NETWORK_CLASS_4_G = "4g";
    public final static String NETWORK_CLASS_5_G = "5g";
    public static String NETWORK_CLASS_UNKNOWN= "unknown";

    /**
     * Subtype codes that getNetworkClass switches on; 0x00 and any code not listed map to the
     * unknown label, while NR 0x14 (20) maps to "5g".
     */
    public final static int NETWORK_TYPE_UNKNOWN = 0x00;
    public final static int NETWORK_TYPE_GPRS = 0x01;
    public final static int NETWORK_TYPE_EDGE = 0x02;
    public final static int NETWORK_TYPE_UMTS = 0x03;
    public final static int NETWORK_TYPE_CDMA = 0x04;
    public final static int NETWORK_TYPE_EVDO_0 = 0x05;
    public final static int NETWORK_TYPE_EVDO_A = 0x06;
    public final static int NETWORK_TYPE_1xRTT = 0x07;
    public final static int NETWORK_TYPE_HSDPA = 0x08;
    public final static int NETWORK_TYPE_HSUPA = 0x09;
    public final static int NETWORK_TYPE_HSPA = 0x0a;
    public final static int NETWORK_TYPE_IDEN = 0x0b;
    public final static int NETWORK_TYPE_EVDO_B = 0x0c;
    public final static int NETWORK_TYPE_LTE = 0x0d;
    public final static int NETWORK_TYPE_EHRPD = 0x0e;
    public final static int NETWORK_TYPE_HSPAP = 0x0f;
    public final static int NETWORK_TYPE_NR = 0x14;

    private static String zssdkversion = ""; //sdk 版本号
    private static String zsgameversion = ""; //游戏版本号
    private static String androidId = ""; //android id
    private static String os = "android"; //系统类型
    private static String osVer = ""; //系统版本
    private static String dev = ""; //机器型号
    private static String devType = "android"; //机器类型手机，平板
    private static String screen = ""; //屏幕长宽
    private static String mno = ""; //运营商名称
    private static String nm = ""; //网络类型

    /**
     * Returns the cached ID when it is non-empty; otherwise it loads the ID through setZsAndroidId
     * with the context held by GameInfo, so that context must be set before the first call.
     */
    public static String getZsAndroidId() {
        if(!TextUtils.isEmpty(androidId)){
            return androidId;
        }

        Context context = GameInfo.getInstance().getContext();
        setZsAndroidId(context);

        return androidId;
    }

    public static void setZsAndroidId(Context context) {
        // Reading the stored copy first keeps the ID that was saved earlier; Settings.Secure is
        // queried, and its result saved, only when nothing is stored.
        androidId = (String) SPUtils.get(context,"ry_android_id","");
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            SPUtils.put(context, "ry_android_id", androidId);
        }
    }

    /**
     * Overrides both the in-memory value and the stored copy, so later getZsAndroidId calls return
     * aId.
     */
    public static void setZsAndroidId(Context context,String aId) {
        androidId = aId;
        SPUtils.put(context, "ry_android_id", aId);
    }
    public static String getZsGameVersion(Context context) {
        try {
            // Read again on every call; on failure the field keeps its previous value and the
            // caller gets a fixed message instead.
            zsgameversion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.e("OutilInfo","getZsGameVersion Exception",e);
            return "未检测到游戏版本";
        }
        return zsgameversion;
    }

    public static String getZsGameVercode(Context context) {
        try {
            // The code is turned into text, so version code 42 becomes "42"; any failure yields
            // the fixed "999999".
            int versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
            return versionCode+"";
        } catch (Exception e) {
            LogUtil.e("OutilInfo","getZsGameVercode Exception",e);
            return "999999";
        }
    }

    public static String getZsSdkVersion() {
        // Not cached: each call asks GameInfo again and overwrites the field.
        zssdkversion = GameInfo.getInstance().getVersion();
        return zssdkversion;
    }

    public static String getZsSystemType() {
        return os;
    }

    public static void setZsSystemType(String value) {
        os = value;
    }

    public static String getZsSystemVersion() {
        // Always re-read from Build, so a value set through setZsSystemVersion lasts only until
        // the next call here.
        osVer = Build.VERSION.RELEASE;
        return osVer;
    }

    public static void setZsSystemVersion(String value) {
        osVer = value;
    }

    public static String getZsDev() {
        // Once built, the string is reused; setZsDev replaces it.
        if (!TextUtils.isEmpty(dev)) {
            return dev;
        }
        // Spaces in the model become hyphens, so maker "Acme" with model "Phone 5 Pro" gives
        // "Acme-Phone-5-Pro"; any result that contains lowercase "unknown" collapses to "unknown".
        dev = Build.MANUFACTURER + "-" + Build.MODEL.replace(" ", "-");
        if (dev.contains("unknown")) {
            dev = "unknown";
        }
        return dev;
    }

    public static void setZsDev(String value) {
        dev = value;
    }

    public static String getZsDevType() {
        return devType;
    }

    public static void setZsDevType(String value) {
        devType = value;
    }

    public static String getZsScreen(Context context) {
        // Height comes first, so 1080 wide by 2340 high gives "2340x1080"; the value is recomputed
        // on each call.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        screen = height + "x" + width;

        return screen;
    }

    public static void setZsScreen(String value) {
        screen = value;
    }

    public static String getZsMno(Context context) {
        // Only a non-empty name is cached, so an empty result is tried again on the next call.
        if (!TextUtils.isEmpty(mno)) {
            return mno;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When there is no telephony service, or getSimOperator gives null, the name stays empty.
        if (tm == null || tm.getSimOperator() == null) {
            mno = "";
        } else {
            try {
                // #, ? and & are replaced by their percent-encoded forms; if this throws, mno
                // keeps its earlier value, which is empty at this point.
                mno = tm.getNetworkOperatorName().replace("#", "%23").replace("?", "%3F").replace("&", "%26");
            } catch (Exception e) {
                LogUtil.e("OutilInfo","getZsMno Exception",e);
            }
        }
        // Spaces become hyphens last, so "Net & Co" becomes "Net-%26-Co".
        mno = mno.replace(" ", "-");
        return mno;
    }

    public static void setZsMno(String value) {
        mno = value;
    }

    public static String getNm(Context context) {
        try {
            // A cached "unknown" label is non-empty too, so it is returned the same way.
            if(!TextUtils.isEmpty(nm)){
                return nm;
            }
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            try {
                type = tm.getNetworkType();
            } catch (SecurityException e) {
                // Android 11+ needs the phone-state permission here; the subtype below stands in.
            }
            int networkType = NETWORK_TYPE_UNKNOWN;

            NetworkInfo networkInfo = null;
            if (cm != null) {
                networkInfo = cm.getActiveNetworkInfo();
            }
            // When there is no active network, or background data is turned off, the call is
            // treated as offline; that text is returned without being stored, so the next call
            // checks again.
            if (networkInfo != null && cm.getBackgroundDataSetting()) {
                networkType = networkInfo.getType();
                // For cellular links the class comes from the active network's subtype, so subtype
                // 13 gives "4g".
                type = networkInfo.getSubtype();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    nm = "wifi";
                }else {
                    nm = getNetworkClass(type);
                }
            } else {
                // 无网络时不缓存结果
                return "没有网络";
            }
        } catch (Exception e) {
            // Errors return an empty string and leave nm unchanged.
            LogUtil.e("OutilInfo","getNm Exception",e);
            return "";
        }
        return nm;
    }

    public static void setZsNm(String value) {
        nm = value;
    }
    /**
     * first_open is set to false only when setImei reports that IMEI handling is finished; when it
     * returns false, for example right after a permission request, the flag is left as it was.
     */
    public static void setImeiOrOaid(final Context context){
        setOaId(context);
        if(setImei(context)){
            SPUtils.put(context, "first_open", false);
        }
    }
    /**
     * Returns true when no further IMEI attempt is needed: the remove_permissions setting is "1",
     * an IMEI is already held, the device runs Android 10 or later, or an IMEI was just read.
     * Returns false when the permission is missing, telephony is absent, no IMEI is found or
     * reading fails.
     */
    private static boolean setImei(Context context){
        if ("1".equals(MultiConfigHelper.getMultiFile(context).getProperty("remove_permissions", "0"))) {
            LogUtil.d("setImei", "removePermissions: true");
            return true;
        }

        LogUtil.d("setImei", "imei: " + GameInfo.getInstance().getImei());
        // Any value other than "0x00" counts as an IMEI already obtained.
        if (!GameInfo.getInstance().getImei().equals("0x00")) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LogUtil.d("setImei", "Android 10+ skip imei");
            return true;
        }

        // Without READ_PHONE_STATE the permission is requested only if context is an Activity, and
        // false comes back at once; this call does not wait for the user's answer.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1025);
            }
            return false;
        }
        try {
            TelephonyManager tel =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tel == null) {
                return false;
            }
            String imei = null;
            // From Android 8 getImei is tried first, with getMeid as the fallback when it is
            // empty; older versions use getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tel.getImei();
                if (TextUtils.isEmpty(imei)) {
                    imei = tel.getMeid();
                }
            } else {
                imei = tel.getDeviceId();
            }
            if (!TextUtils.isEmpty(imei)) {
                LogUtil.e("IMEI 不为空：" + imei);
                // The IMEI is kept both in GameInfo and under "ry_imei" in SPUtils.
                GameInfo.getInstance().setImei(imei);
                SPUtils.put(context, "ry_imei", imei);
                return true;
            } else {
                LogUtil.e("IMEI 为空");
            }
        } catch (Exception e) {
            LogUtil.e("OutilInfo","setImei",e);
        }
        return false;
    }
    private static void setOaId(final Context context){
        // All lookups are skipped once GameInfo reports that the OAID step is over.
        if (GameInfo.getInstance().isOaidOver()) {
            LogUtil.i("splash Oaid skip：" + GameInfo.getInstance().getOaId());
            return;
        }
        LogUtil.d("setOaId", "start optional ads-identifier dependency check");
        try {
            // The callback stores a non-empty OAID in GameInfo and under "ry_oaid"; errors are
            // only logged.
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    LogUtil.i("尝试使用第三方 OAID SDK");
                    if (!TextUtils.isEmpty(oaid)) {
                        LogUtil.i("尝试获取第三方 OAID：" + oaid);
                        GameInfo.getInstance().setOaId(oaid);
                        SPUtils.put(context, "ry_oaid", oaid);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    LogUtil.e("第三方 OAID SDK error", error);
                }
            });
        } catch (Exception e) {
            LogUtil.e("第三方 OAID", "Exception", e);
        }
        // Each optional vendor client is queried on its own new thread only when its classes are
        // present. A non-empty ID goes to GameInfo but not to SPUtils, and the finishing order
        // among the callback and these threads is not fixed.
        boolean huaweiPresent = OptionalAdvertisingIdClient.isHuaweiClientPresent();
        LogUtil.d("setOaId", "huawei ads-identifier dependency present: " + huaweiPresent);
        if (huaweiPresent) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Runs off the calling thread; exceptions are caught and logged, so a
                        // failure only ends this thread.
                        OptionalAdvertisingIdClient.Info info =
                                OptionalAdvertisingIdClient.getHuaweiInfo(context);
                        if (info != null) {
                            if (!TextUtils.isEmpty(info.getId())) {
                                GameInfo.getInstance().setOaId(info.getId());
                            }
                            LogUtil.i("huawei id=" + info.getId()
                                    + ", isLimitAdTrackingEnabled=" + info.isLimitAdTrackingEnabled());
                        } else {
                            LogUtil.i("huawei OAID info == null");
                        }
                    } catch (Exception e) {
                        LogUtil.e("huawei OAID", "Exception", e);
                    }
                }
            }.start();
        } else {
            LogUtil.d("setOaId", "skip huawei AdvertisingIdClient because dependency is missing");
        }

        // Same pattern for the second vendor client, checked whether or not the first client was
        // present.
        boolean honorPresent = OptionalAdvertisingIdClient.isHonorClientPresent();
        LogUtil.d("setOaId", "honor ads-identifier dependency present: " + honorPresent);
        if (honorPresent) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        OptionalAdvertisingIdClient.Info info =
                                OptionalAdvertisingIdClient.getHonorInfo(context);
                        if (info != null) {
                            if (!TextUtils.isEmpty(info.getId())) {
                                GameInfo.getInstance().setOaId(info.getId());
                            }
                            LogUtil.i("hihonor id=" + info.getId()
                                    + ", isLimitAdTrackingEnabled=" + info.isLimitAdTrackingEnabled());
                        } else {
                            LogUtil.i("hihonor OAID info == null");
                        }
                    } catch (Exception e) {
                        LogUtil.e("hihonor OAID", "Exception", e);
                    }
                }
            }.start();
        } else {
            LogUtil.d("setOaId", "skip honor AdvertisingIdClient because dependency is missing");
        }
    }

    /**
     * Maps a subtype code to a generation label: 0x0f gives "3g", 0x0d gives "4g", and 0 or any
     * unlisted code gives "unknown".
     */
    public static String getNetworkClass(int networkType) {
        switch (networkType) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            case NETWORK_TYPE_NR:
                return NETWORK_CLASS_5_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }
}
