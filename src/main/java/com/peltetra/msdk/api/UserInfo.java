/*
 * Holds the last signed-in user's account, password, phone, token and uid in fields with no
 * setters. SPUtils saves it as JSON under last_user. It returns an all-empty instance when only
 * the account list exists.
 */
package com.peltetra.msdk.api;

/**
 * 最后一次登录的用户
 */
public class UserInfo {
    private String account = "";
    private String password = "";
    private String phone = "";
    private String token = "";
    private String uid = "";

    public UserInfo(String account, String password, String phone, String token, String uid) {
        this.account = account;
        this.password = password;
        this.phone = phone;
        this.token = token;
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
