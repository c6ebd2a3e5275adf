/*
 * A floating age-rating badge, added straight to the window manager at the top-start corner of the
 * context that OutilTool.getTopActivity returns. The constructor picks one of three drawables by
 * type, and a tap opens a RyAgeTipsDialog of the same type. show builds the window layout params
 * and adds the view. updateLayoutPosition offsets the badge past the system-window and
 * display-cutout insets plus a 10dp margin, and an insets listener keeps that offset current.
 * dismiss removes the view if it is attached.
 */
package com.calleVik.view.com;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.utils.DisplayUtils;
import com.peltetra.utils.LogUtil;

/**
 * 防沉迷提醒View
 */
public class RyAgeTipsFloatDialog extends LinearLayout {
    /**
     * Accepted type values, each selecting a drawable and passed on to the details dialog. Any
     * other value leaves the layout's default image.
     */
    public final static int TYPE_8 = 8;
    public final static int TYPE_12 = 12;
    public final static int TYPE_16 = 16;

    private Context mContext;
    private View mRootView;
    private WindowManager windowManager;

    public RyAgeTipsFloatDialog(Context context, int type) {
        super(context);
        mContext = OutilTool.getTopActivity(context);
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // With a non-null root, inflate attaches the layout to this LinearLayout and returns that
        // root, so mRootView is this view itself.
        mRootView = LayoutInflater.from(mContext).inflate(OutilTool.getIdByName("ry_float_age_tips", "layout", mContext), this);

        ImageView ivFloat = mRootView.findViewById(ResourceUtil.getViewId(mContext,"iv_float_menu"));
        switch (type) {
            case TYPE_8:
                ivFloat.setImageResource(ResourceUtil.getDrawableId(getContext(),"ry_age_tips_8"));
                break;
            case TYPE_12:
                ivFloat.setImageResource(ResourceUtil.getDrawableId(getContext(),"ry_age_tips_12"));
                break;
            case TYPE_16:
                ivFloat.setImageResource(ResourceUtil.getDrawableId(getContext(),"ry_age_tips_16"));
                break;
        }

        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new RyAgeTipsDialog(mContext,type).show();
            }
        });
    }

    public void show(){
        //使用标准屏幕尺寸的大小计算
        final int viewWidth = DisplayUtils.dp2px(mContext,52f);
        final int viewHeight = DisplayUtils.dp2px(mContext,65f);
        final int screenMargin = DisplayUtils.dp2px(mContext,10f);

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        LogUtil.d("显示ageTipsFloatDialog: viewWidth--" + viewWidth + ",viewHeight--" + viewHeight);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = screenMargin;
        layoutParams.y = screenMargin;
        // Not focusable, so keys and input focus stay with the app window. Not touch modal, so
        // touches outside the badge reach the windows behind it. No limits, so the position is not
        // clamped to the screen decor.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        //如果系统是 6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //如果当前页面是Activity 则设置marigin来避开刘海屏
            if (mContext instanceof Activity){
                Activity activity = (Activity) mContext;
                WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();

                updateLayoutPosition(layoutParams,screenMargin,rootWindowInsets);
            }
        }

        // Recomputes the position on every insets change, such as a rotation. requestApplyInsets
        // after addView triggers a first pass once the view is attached.
        mRootView.setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                RyAgeTipsFloatDialog.this.updateLayoutPosition(layoutParams,screenMargin,insets);
                return insets;
            }
        });

        windowManager.addView(mRootView,layoutParams);
        mRootView.requestApplyInsets();
    }

    private void updateLayoutPosition(WindowManager.LayoutParams layoutParams, int screenMargin, WindowInsets rootWindowInsets) {
        if(rootWindowInsets == null) return;
        int insetLeft = rootWindowInsets.getSystemWindowInsetLeft();
        int insetTop = rootWindowInsets.getSystemWindowInsetTop();
        //适配刘海屏
        //如果系统版本不低于Android P
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
            if (displayCutout != null) {
                //取刘海屏安全区边距
                int safeStartX = displayCutout.getSafeInsetLeft();
                int safeStartY = displayCutout.getSafeInsetTop();
                // Each edge takes the larger of the system inset and the cutout safe inset, e.g. a
                // 24px status bar and an 80px cutout give a top of 80.
                insetLeft = Math.max(insetLeft,safeStartX);
                insetTop = Math.max(insetTop,safeStartY);
            }
        }

        // Example: insetLeft 0, insetTop 80 and a 30px margin (10dp at 3x density) give x 30 and y
        // 110.
        int x = insetLeft + screenMargin;
        int y = insetTop + screenMargin;

        //更新位置，并刷新
        if(layoutParams.x != x || layoutParams.y != y) {
            layoutParams.x = x;
            layoutParams.y = y;
            if(mRootView.getParent() != null){
                LogUtil.d("更新ageTipsFloatDialog安全区位置: x--" + x + ",y--" + y);
                windowManager.updateViewLayout(mRootView,layoutParams);
            }
        }
    }

    public void dismiss(){
        // Removes the view only while it is attached, so a second dismiss, or a dismiss before
        // show, does nothing.
        if (windowManager != null && mRootView != null){
            LogUtil.d("关闭ageTipsFloatDialog");
            if (mRootView.getParent() != null){
                windowManager.removeView(mRootView);
            }
        }
    }
}
