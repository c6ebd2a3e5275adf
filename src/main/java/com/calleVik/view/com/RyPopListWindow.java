/*
 * Popup list of saved users, built once from the list given to the constructor. Each row shows
 * getLabel, and tapping it passes the label to onChoose and closes the popup. Deleting a row
 * removes the user from that list, from the view and from SPUtils storage by account, and calls
 * onCurrentDeleted when the row matched the text in the anchor's input field. It must be shown
 * with showAsDropDown, which records the anchor that deletion checks against.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.UserInfoBean;

import java.util.List;

/**
 * 已保存账号的下拉列表：点选填入输入框，删除时同时从本地保存的列表中删除
 */
abstract class RyPopListWindow extends PopupWindow {
    private final Context context;
    /**
     * This is the caller's list object itself, so deletions change it for the caller too.
     */
    private final List<UserInfoBean> users;
    private final LinearLayout llItems;
    private View anchor;

    RyPopListWindow(Context context, List<UserInfoBean> users) {
        // The content view is inflated without a parent, and the popup wraps its content in both
        // directions.
        super(LayoutInflater.from(context).inflate(OutilTool.getIdByName("ry_pop_window", "layout", context), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.users = users;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        llItems = getContentView().findViewById(ResourceUtil.getViewId(context, "ll_pop_items"));
        // getLabel runs here, inside the base constructor and before subclass constructors finish,
        // so implementations must not depend on subclass fields.
        for (UserInfoBean user : users) {
            addItem(user);
        }
    }

    /** 列表中显示并填入输入框的文字 */
    abstract String getLabel(UserInfoBean user);

    abstract void onChoose(String label);

    /** 输入框中的账号被删除 */
    abstract void onCurrentDeleted();

    /**
     * Passing true lets a touch outside close the popup and gives it focus; false turns both off.
     */
    public void clickOutSideClose(boolean close) {
        setOutsideTouchable(close);
        setFocusable(close);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        this.anchor = anchor;
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void addItem(final UserInfoBean user) {
        final View item = LayoutInflater.from(context).inflate(OutilTool.getIdByName("ry_pop_item", "layout", context), llItems, false);
        TextView tvLabel = item.findViewById(ResourceUtil.getViewId(context, "tv_pop_item"));
        tvLabel.setText(getLabel(user));
        tvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoose(getLabel(user));
                dismiss();
            }
        });
        item.findViewById(ResourceUtil.getViewId(context, "tv_pop_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided before removal by comparing the label with the trimmed field text, so a
                // field holding "abc " still matches the label "abc".
                boolean current = getLabel(user).equals(getFieldText());
                users.remove(user);
                llItems.removeView(item);
                // Storage is updated by account, even when the row shows a phone number.
                SPUtils.removeUserFromList(context, user.getAccount());
                if (current) {
                    onCurrentDeleted();
                }
                // Deleting the last row closes the popup.
                if (users.isEmpty()) {
                    dismiss();
                }
            }
        });
        llItems.addView(item);
    }

    /** 下拉框所依附的输入行中输入框的文字 */
    private String getFieldText() {
        // Only direct children are searched and the first EditText wins. With no anchor recorded,
        // an anchor that is not a group, or no EditText, the result is "", which never equals a
        // non-empty label.
        if (anchor instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) anchor;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof EditText) {
                    return ((EditText) group.getChildAt(i)).getText().toString().trim();
                }
            }
        }
        return "";
    }
}
