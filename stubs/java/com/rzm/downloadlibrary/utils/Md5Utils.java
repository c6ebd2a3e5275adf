/*
 * Stand-in for the download library's MD5 helper: lower-case hex MD5 of a string ("" for null).
 */
package com.rzm.downloadlibrary.utils;

import java.security.MessageDigest;

public class Md5Utils {
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
