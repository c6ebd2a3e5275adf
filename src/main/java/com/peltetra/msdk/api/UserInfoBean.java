/*
 * Mutable bean for one entry in the saved account list, which SPUtils serializes with Gson.
 * Account is the field SPUtils uses to keep entries unique.
 */
package com.peltetra.msdk.api;

/**
 * 本地保存的登录账号
 */
public class UserInfoBean {
    private String account = "";
    private String upwd = "";
    private String phone = "";
    private String token = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUpwd() {
        return upwd;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Leaves out upwd and token, so logging an entry prints neither.
        return "UserInfoBean{account='" + account + "', phone='" + phone + "'}";
    }
}
