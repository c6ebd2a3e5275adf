/*
 * Drop-down of saved phone numbers, where the phone itself is the label shown, typed in and passed
 * to onSuccess; deleting the one currently in the field calls onFailure.
 */
package com.calleVik.view.com;

import android.content.Context;

import com.peltetra.msdk.api.UserInfoBean;

import java.util.List;

/**
 * 已保存手机号的下拉列表
 */
public class RyPhoneWindow extends RyPopListWindow {
    /**
     * Must be set through setOnPopListener before the user can pick or delete, since both
     * callbacks call it directly.
     */
    private OnPopListener listener;

    public RyPhoneWindow(Context context, List<UserInfoBean> phones) {
        super(context, phones);
    }

    public void setOnPopListener(OnPopListener listener) {
        this.listener = listener;
    }

    @Override
    String getLabel(UserInfoBean user) {
        return user.getPhone();
    }

    @Override
    void onChoose(String label) {
        listener.onSuccess(label);
    }

    @Override
    void onCurrentDeleted() {
        listener.onFailure();
    }

    public interface OnPopListener {
        void onSuccess(String phone);

        void onFailure();
    }
}
