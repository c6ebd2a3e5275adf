/*
 * Lists the platform page and API paths, all relative to the platform base URL.
 * getQRCodeLoginAddress is the one entry that returns a full address, built by prefixing the base
 * URL from GameInfo.
 */
package com.peltetra.means;

import com.soldano.common.GameInfo;

/**
 * 平台 H5 页面地址与接口路径（相对平台域名，RequestManager 拼接 GameInfo.getBaseUrl()）
 */
public class OutilString {
    public static final String USER_AGREEMENT = "/h5/user_agreement_v1.html";
    public static final String PRIVACY_GUIDELINE = "/h5/privacy_guideline.html";
    public static final String MESSAGE_CENTER = "/h5/message_center.html";
    public static final String REAL_NAME_CERTIFICATION = "/h5/real_name.html";
    public static final String MANUAL_SERVICE_H5 = "/h5/customer_service.html";
    /**
     * Holds the same path as MESSAGE_LIST, so both names reach one endpoint.
     */
    public static final String MESSAGE_API = "/api/message/list";

    public static final String INIT = "/api/sdk/init";
    public static final String HOTFIX = "/api/sdk/hotfix";
    /** 所有统计共用，字段 event 区分类型，成功返回 200 */
    public static final String STATISTICS = "/api/stat";
    public static final String REGISTER = "/api/user/register";
    public static final String LOGIN = "/api/user/login";
    public static final String LOGIN_THIRD = "/api/user/third";
    public static final String LOGIN_PHONE_AUTH = "/api/user/phone_auth";
    public static final String LOGIN_YUN_ACCOUNT = "/api/user/yun";
    public static final String LOGIN_UNION = "/api/user/union";
    public static final String REGISTER_UNION = "/api/user/union_register";
    public static final String SMS_CODE = "/api/user/sms";
    public static final String CHECK_TOKEN = "/api/user/check_token";
    public static final String DEVICE_ACCOUNT = "/api/user/device";
    public static final String USER_AGE = "/api/user/age";
    public static final String BAN_CHECK = "/api/user/ban";
    public static final String MESSAGE_LIST = "/api/message/list";
    public static final String MESSAGE_UNREAD = "/api/message/unread";
    /**
     * Order endpoints: create, status query, report and failure.
     */
    public static final String CREATE_ORDER = "/api/order/create";
    public static final String PAY_STATUS = "/api/order/status";
    public static final String PAY_REPORT = "/api/order/report";
    public static final String ORDER_FAIL = "/api/order/fail";
    public static final String FAKE_PAY_GET = "/api/fakepay/get";
    public static final String FAKE_PAY_SET = "/api/fakepay/set";
    public static final String VIP_URL = "/api/vip";
    public static final String RED_PACKET = "/api/redpacket";
    public static final String MINI_GAME = "/api/minigame";
    public static final String UPLOAD_PHOTO = "/api/upload";
    public static final String POSTER = "/api/poster";
    public static final String QRCODE_CONFIRM = "/api/qrcode/confirm";

    /** 扫码登录海报页 */
    public static String getQRCodeLoginAddress() {
        // The path is appended as is, so a base URL ending in a slash would produce a double
        // slash.
        return GameInfo.getInstance().getBaseUrl() + "/h5/qrcode_login.html";
    }
}
