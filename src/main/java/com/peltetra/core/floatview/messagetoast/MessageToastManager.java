/*
 * Shows a full-width banner with a title and body at the top of the current top activity, and
 * removes it on request. getInstance lazily creates one shared manager. showFloatToast fills the
 * inflated layout, sends a tap on the banner to the registered listener, and attaches the view
 * through the activity's WindowManager. dismissFloatToast detaches that same view, which is why
 * both the window manager and the view are kept in fields between the two calls.
 * isMessageToastShowing mirrors whether a banner was last shown or dismissed.
 */
package com.peltetra.core.floatview.messagetoast;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;

/**
 * 新消息浮动提示：显示在当前界面顶部，点击回调监听
 */
public class MessageToastManager {
    /**
     * Created on the first getInstance call, with no synchronization.
     */
    private static MessageToastManager instance;
    public boolean isMessageToastShowing;
    private OnMessageToastClickListener listener;
    private WindowManager windowManager;
    private View toastView;

    public static MessageToastManager getInstance() {
        if (instance == null) {
            instance = new MessageToastManager();
        }
        return instance;
    }

    public void setOnMessageToastClickListener(OnMessageToastClickListener listener) {
        this.listener = listener;
    }

    public void showFloatToast(String title, String content) {
        Activity activity = OutilTool.getTopActivityInstance();
        // With no tracked activity, nothing is shown and the showing flag keeps its previous
        // value.
        if (activity == null) {
            return;
        }
        // Kept so that dismissFloatToast removes the view from the same window manager it was
        // added to.
        windowManager = activity.getWindowManager();
        // The layout and the view ids are resolved by name at runtime, so those resource names
        // must exist in the host package.
        toastView = LayoutInflater.from(activity).inflate(OutilTool.getIdByName("ry_message_toast", "layout", activity), null);
        ((TextView) toastView.findViewById(ResourceUtil.getViewId(activity, "tv_toast_title"))).setText(title);
        ((TextView) toastView.findViewById(ResourceUtil.getViewId(activity, "tv_toast_content"))).setText(content);
        toastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        // The banner never takes key focus, and touches outside it still reach the activity
        // underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManager.addView(toastView, params);
        isMessageToastShowing = true;
    }

    public void dismissFloatToast() {
        // The parent check turns dismiss into a no-op when nothing is attached, so repeated calls
        // are harmless; the fields are reset either way.
        if (toastView != null && toastView.getParent() != null) {
            windowManager.removeView(toastView);
        }
        toastView = null;
        isMessageToastShowing = false;
    }

    public interface OnMessageToastClickListener {
        void onClick();
    }
}
