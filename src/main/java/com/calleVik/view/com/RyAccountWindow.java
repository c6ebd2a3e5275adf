/*
 * Drop-down of saved accounts that reports the chosen label, and the deletion of the account
 * currently typed in, to an onPopListener set after construction.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.text.TextUtils;

import com.peltetra.msdk.api.UserInfoBean;

import java.util.List;

/**
 * 已保存账号的下拉列表，有手机号的账号显示手机号
 */
public class RyAccountWindow extends RyPopListWindow {
    /**
     * Must be set through setOnChageListListener before the user can pick or delete, since both
     * callbacks call it directly.
     */
    private onPopListener listener;

    public RyAccountWindow(Context context, List<UserInfoBean> users) {
        super(context, users);
    }

    public void setOnChageListListener(onPopListener listener) {
        this.listener = listener;
    }

    @Override
    String getLabel(UserInfoBean user) {
        // Example: a phone that is empty or the literal text "null" falls back to the account
        // name, so the label, and the value passed to onSuccess, may be either a phone or an
        // account.
        return !TextUtils.isEmpty(user.getPhone()) && !"null".equals(user.getPhone()) ? user.getPhone() : user.getAccount();
    }

    @Override
    void onChoose(String label) {
        listener.onSuccess(label);
    }

    @Override
    void onCurrentDeleted() {
        listener.onFailed();
    }

    public interface onPopListener {
        void onSuccess(String account);

        void onFailed();
    }
}
