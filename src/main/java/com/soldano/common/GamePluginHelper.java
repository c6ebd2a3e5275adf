/*
 * Keeps the SDK's shared runtime state as public fields on one lazily created singleton and runs
 * plugin features against it. init reads review mode. Once per process, it registers activity
 * lifecycle callbacks that point OutilTool.topActivity at the activity most recently created or
 * resumed, and the dialog, float view and red-packet code then read that activity. The other
 * methods are independent checks: an age-tip badge from the game config, the WiFi IPv4 text, the
 * privacy flag, and float view visibility. The red-packet flow is separate: initRedPacket queries
 * the server and hands a valid reply to joinBenefit.
 */
package com.soldano.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.calleVik.view.com.RyAgeTipsFloatDialog;
import com.calleVik.view.com.RyDialog;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.core.floatview.view.FloatViewManager;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.RedPacketBenefitsData;
import com.peltetra.msdk.api.RunTask;
import com.peltetra.utils.LogUtil;
import com.soldano.common.toast.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * SDK 运行状态与插件功能（悬浮球、红包、适龄提示等）
 */
public class GamePluginHelper {
    private static GamePluginHelper instance;

    public String lastLoginDay = "";
    /** "1"：有延迟上报的支付记录 */
    public String isReport = "0";
    public boolean isShowFloatView;
    public int unreadCount;
    /**
     * A concurrent queue, so tasks can be added and taken from different threads without extra
     * locking.
     */
    public Queue<RunTask> runTasks = new ConcurrentLinkedQueue<>();
    public boolean needFillAccount = true;
    /** 正在显示的 SDK 弹窗 */
    public List<RyDialog> dialogs = new ArrayList<>();
    public boolean showTestView;
    public long lastLoginTime;
    public boolean openVipUrl;
    public String vipUrl;
    public boolean isLoginChange;
    public String iconUrl;
    public int isChannelTest;
    public int loginCount;
    public boolean isContractChecked;
    public String loginStyle = "";
    public boolean showQRCodeLogin;
    public boolean isSendPlatformLog;
    public boolean isReviewMode;
    public int realNameLimit;
    public boolean userHideFloatView;
    public HashMap<String, String> payMap;
    /**
     * Guards the lifecycle registration; init may run many times but the callbacks are added once.
     */
    private boolean lifecycleRegistered;

    public static GamePluginHelper getInstance() {
        if (instance == null) {
            instance = new GamePluginHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Read again on every init call, unlike the registration below; a missing config or key
        // gives "0", so review mode is off.
        isReviewMode = "1".equals(MultiConfigHelper.getMultiFile(context).getProperty("review_mode", "0"));
        // Only an Activity seeds topActivity here; an application context leaves it as it was.
        if (context instanceof Activity) {
            OutilTool.topActivity = new WeakReference<>((Activity) context);
        }
        if (lifecycleRegistered) {
            return;
        }
        // The flag is set first, then getApplicationContext is cast to Application; an application
        // context of any other type throws ClassCastException at that cast.
        lifecycleRegistered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both creation and resume set the top, so returning to an activity makes it the
                // top again.
                OutilTool.topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                OutilTool.topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the current top, so destroying a
                // background activity keeps the top; the field becomes an empty WeakReference
                // rather than null.
                if (OutilTool.getTopActivityInstance() == activity) {
                    OutilTool.topActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 游戏配置了适龄提示（8、12、16）时显示适龄提示浮标
     */
    public void checkAgeTips(Context context) {
        Bundle gameInfo = InfoConfigHelper.getGameInfo(context);
        String ageTips = gameInfo == null ? "" : gameInfo.getString(InfoConfigHelper.CONFIG_NODE_AGE_TIPS, "");
        // Only the exact strings 8, 12 and 16 pass, so parseInt below cannot fail; a missing
        // config file gives a null bundle and no badge.
        if ("8".equals(ageTips) || "12".equals(ageTips) || "16".equals(ageTips)) {
            new RyAgeTipsFloatDialog(context, Integer.parseInt(ageTips)).show();
        }
    }

    /**
     * 读取设备 WiFi IPv4 地址
     *
     * @param refresh  true 时重新读取
     * @param callback 读取后执行，可为 null
     */
    public void initializeIp(Context context, boolean refresh, Runnable callback) {
        if (refresh || TextUtils.isEmpty(GameInfo.getInstance().getWifiIp())) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // With no WifiManager the address is 0, which formats as 0.0.0.0.
            int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
            // The int keeps the first octet in its lowest byte; each shift binds before the & and
            // the mask drops sign bits, so 0x0101A8C0 gives 192.168.1.1.
            GameInfo.getInstance().setWifiIp(String.format(Locale.US, "%d.%d.%d.%d",
                    ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff));
        }
        // The callback runs on the caller's thread, whether or not the address was reread.
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * privacy_mode 不为 "0" 时由游戏自行展示隐私协议，SDK 视为已同意
     */
    public void initPrivacy(Context context) {
        // A missing key counts as "0"; any other value sets the flag, and nothing here ever clears
        // it.
        if (!"0".equals(MultiConfigHelper.getMultiFile(context).getProperty("privacy_mode", "0"))) {
            isContractChecked = true;
        }
    }

    public void hideFloatView() {
        FloatViewManager.getFloatManager(GameInfo.getInstance().getContext()).hideFloatView();
    }

    /**
     * 已登录、非联运、开启悬浮球且用户未隐藏时显示悬浮球
     */
    public void showFloatView() {
        showFloat(GameInfo.getInstance().getContext());
    }

    void showFloat(Context context) {
        // All four must hold: a token, no union platform, the float view switched on, and not
        // hidden by the user.
        if (!TextUtils.isEmpty(GameInfo.getInstance().getToken()) && !GameInfo.getInstance().isUnionPlatform()
                && isShowFloatView && !userHideFloatView) {
            FloatViewManager.getFloatManager(context).showFloatView();
        }
    }

    public void payMapSet(HashMap<String, String> map) {
        // Keeps the caller's map itself, so later changes to it are seen here.
        payMap = map;
    }

    public void initRedPacketBenefits(Context context) {
        initRedPacket(context);
    }

    public void initVipSdkInfo(Context context) {
        LogUtil.d("initVipSdkInfo: " + GameInfo.getInstance().getUnionPlatform());
    }

    /**
     * 查询红包活动，有角色时打开入口
     */
    void initRedPacket(Context context) {
        RequestManager.getInstance().getRedPacketBenefitsInfo(new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject info = json.optJSONObject("info");
                    // Opens the entrance only for a true status, an info object and a role level
                    // other than "0"; the activity passed on is whatever is recorded as top, which
                    // may be none.
                    if (json.optBoolean("status") && info != null && !GameInfo.getInstance().getRoleLevel().equals("0")) {
                        joinBenefit(OutilTool.getTopActivityInstance(), info);
                    }
                } catch (JSONException e) {
                    // Only a malformed reply reaches this; it is logged and the entrance stays as
                    // it was.
                    LogUtil.e("initRedPacket", e);
                }
            }

            @Override
            public void onRequestError(String error) {
            }

            @Override
            public void onRequestTimeout(String timeout) {
            }
        });
    }

    /**
     * 打开红包入口（悬浮球显示福利图标，点击打开红包页面），提示只显示一次
     */
    public void joinBenefit(Activity activity, JSONObject info) {
        RedPacketBenefitsData.getInstance().setIsEntranceOpen(true);
        RedPacketBenefitsData.getInstance().setUrl(info.optString("url"));
        FloatMenuView.setFloatIconView(activity, true);
        // The shown flag is set before the toast, so every later call skips the tip, even when the
        // tips text was empty and nothing appeared.
        if (!RedPacketBenefitsData.getInstance().hasBenefitTipsShown()) {
            RedPacketBenefitsData.getInstance().setHasBenefitTipsShown(true);
            Toaster.show(info.optString("tips"));
        }
    }
}
