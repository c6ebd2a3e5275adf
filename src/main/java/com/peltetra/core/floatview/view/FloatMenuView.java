/*
 * Floating ball that opens a half-screen web dialog when tapped. The dialog shows the red-packet
 * page while that entrance is open, and the message-center page otherwise. refresh sets the icon
 * from the static benefitIcon flag and shows the red dot when GamePluginHelper reports unread
 * messages. The static helpers update that state and refresh the single ball held by
 * FloatViewManager, so changes apply to the ball on screen now and to any ball created later.
 */
package com.peltetra.core.floatview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calleVik.view.com.RyHalfScreenWebDialog;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.msdk.api.RedPacketBenefitsData;
import com.soldano.common.Constant;
import com.soldano.common.GamePluginHelper;

/**
 * 悬浮球：点击打开消息中心（红包入口开启时打开红包页面），有未读消息时显示红点
 */
public class FloatMenuView extends FrameLayout {
    /** 悬浮球是否显示福利图标 */
    private static boolean benefitIcon;
    private final ImageView ivBall;
    private final View redDot;

    FloatMenuView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(OutilTool.getIdByName("ry_float_menu", "layout", context), this);
        ivBall = findViewById(ResourceUtil.getViewId(context, "iv_float_ball"));
        redDot = findViewById(ResourceUtil.getViewId(context, "v_float_red_dot"));
        // Run once at construction so a new ball starts out matching the current flag and unread
        // count.
        refresh();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketBenefitsData redPacket = RedPacketBenefitsData.getInstance();
                // The URL is chosen at tap time, so a change to the entrance state after the ball
                // was built still takes effect.
                new RyHalfScreenWebDialog(OutilTool.getTopActivityInstance(), redPacket.isEntranceOpen() ? redPacket.getUrl() : Constant.getMessageCenterUrl()).show();
            }
        });
    }

    private void refresh() {
        ivBall.setImageResource(ResourceUtil.getDrawableId(getContext(), benefitIcon ? "ry_float_ball_benefit" : "ry_float_ball"));
        redDot.setVisibility(GamePluginHelper.getInstance().unreadCount > 0 ? VISIBLE : GONE);
    }

    public static void setFloatIconView(Context context, boolean showBenefit) {
        // The flag is stored before the refresh, so a ball created later also picks it up.
        benefitIcon = showBenefit;
        updateRedDot(null, context);
    }

    /**
     * uid is not read. When no ball exists, nothing happens.
     */
    public static void updateRedDot(String uid, Context context) {
        FloatMenuView view = FloatViewManager.getFloatManager(context).floatView;
        if (view != null) {
            view.refresh();
        }
    }
}
