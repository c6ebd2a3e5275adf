/*
 * Static helpers used across the SDK. They cover runtime resource lookup by name, RSA encryption
 * with an embedded public key, available memory, the signing-certificate digest, access to the top
 * activity, JSON conversion and random strings. The top activity is held through a weak reference,
 * so callers must handle null when no activity is alive. Failures in encryption and signature
 * reading are logged and returned as an empty string rather than thrown.
 */
package com.peltetra.means;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.gson.Gson;
import com.peltetra.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 工具方法
 */
public class OutilTool {
    /** 平台公钥，密码加密后传输 */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCQQ2BdVDe4xw5tkk15ieeqzXoWrvZPl+PU4e6mlEzV+NpjK5wYaxE8MtrPPlY4hDPBUIWSFijUfZQcdTSVN9JZecvNYSkwV87etqTKcLmpZ+HdUpJsucE59L8TI69lqsehwxoXxlB/pwyCqYgR28nBzwe/WyMZnkPlDiL9QVIrQIDAQAB";
    /** 手机号登录（短信、一键登录）时使用的系统密码 */
    private static final String SYSTEM_PWD = "RySys#2024pwd";
    /**
     * 62 characters; randomAlphanumeric draws from them uniformly.
     */
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** 当前 Activity（resumed 优先，否则最后创建的），由 GamePluginHelper 注册的生命周期回调维护 */
    public static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static int getIdByName(String name, String type, String packageName, Context context) {
        // getIdentifier returns 0 when no resource matches, rather than throwing.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getIdByName(String name, String type, Context context) {
        return getIdByName(name, type, context.getPackageName(), context);
    }

    public static String encryptByPublic(String plain) {
        try {
            // PKCS#1 v1.5 padding is randomized, so the same input yields a different ciphertext
            // on each call. Input longer than the key allows throws into the catch and returns an
            // empty string.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("OutilTool", "encryptByPublic", e);
            return "";
        }
    }

    public static String getSystemPwd() {
        return SYSTEM_PWD;
    }

    /** 可用内存，单位 MB */
    public static int getMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // For example, availMem of 2,147,483,648 bytes gives 2048 MB; integer division drops any
        // remainder.
        return (int) (info.availMem / 1024 / 1024);
    }

    /** 应用签名证书的 MD5，无签名时为 "" */
    public static String getSignMd5Str(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, negative values included, so the
                // result is always 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtil.e("OutilTool", "getSignMd5Str", e);
            return "";
        }
    }

    public static Activity getTopActivityInstance() {
        return topActivity.get();
    }

    public static Context getTopActivity(Context context) {
        Activity activity = getTopActivityInstance();
        // Falls back to the given context when no activity is tracked.
        return activity != null ? activity : context;
    }

    public static String mapToJson(Map<String, Object> map) {
        // A new Gson is created per call; with default settings, map entries with null values are
        // left out.
        return new Gson().toJson(map);
    }

    public static String randomAlphanumeric(int count) {
        // A count of zero or less gives an empty string.
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return builder.toString();
    }
}
