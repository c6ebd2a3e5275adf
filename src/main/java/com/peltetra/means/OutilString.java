package com.peltetra.means;

/**
 * 平台 H5 页面地址（相对平台域名）
 */
public class OutilString {
    public static final String USER_AGREEMENT = "/h5/user_agreement_v1.html";
    public static final String PRIVACY_GUIDELINE = "/h5/privacy_guideline.html";
    public static final String MESSAGE_CENTER = "/h5/message_center.html";
    public static final String REAL_NAME_CERTIFICATION = "/h5/real_name.html";
    public static final String MANUAL_SERVICE_H5 = "/h5/customer_service.html";
    public static final String MESSAGE_API = "/api/message/list";
}
