/*
 * Builds platform page URLs by joining GameInfo's current base URL with path constants, so they
 * follow any host switch made by HostChecker.
 */
package com.soldano.common;

import com.peltetra.means.OutilString;

/**
 * 平台页面地址与常量
 */
public class Constant {
    /** 以 token 登录的账号在密码框中显示的占位密码 */
    private static final String TOKEN_DEF_PASSWORD = "ry#token#pwd";

    public static String getTokenDefPassword() {
        return TOKEN_DEF_PASSWORD;
    }

    public static String getUserAgreementUrl() {
        return GameInfo.getInstance().getBaseUrl() + OutilString.USER_AGREEMENT;
    }

    public static String getGuidelineUrl() {
        return GameInfo.getInstance().getBaseUrl() + OutilString.PRIVACY_GUIDELINE;
    }

    public static String getMessageCenterUrl() {
        // Reads uid and token at call time, so a URL built before login carries whatever GameInfo
        // held then.
        return GameInfo.getInstance().getBaseUrl() + OutilString.MESSAGE_CENTER
                + "?uid=" + GameInfo.getInstance().getUid() + "&token=" + GameInfo.getInstance().getToken();
    }
}
