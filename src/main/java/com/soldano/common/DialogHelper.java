/*
 * Shows the SDK's dialogs and toasts from one lazily created singleton: anti-addiction notices, a
 * poster chosen by the server, the QR-code login dialog and account prompts. For the poster, it
 * asks the server for one per scene and checks a per-poster timing record stored through SPUtils.
 * It then saves a fresh record and shows the poster. For QR-code login, the first call puts one
 * observer on the bus, and every scanned value posted after that is sent to the server and its
 * reply is toasted. limitAlertDialog and qrCodeObserved are the only state kept between calls.
 */
package com.soldano.common;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calleVik.view.RyQRCodeDialog;
import com.calleVik.view.com.RyWebPosterDialog;
import com.calleVik.view.com.dialog.ry_sdk_dialog_typeone;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.listener.TgSdkResultListener;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.soldano.common.toast.Toaster;
import com.soldano.entity.PopupFrequencyMultiEntity;

import org.json.JSONObject;

/**
 * SDK 弹窗入口
 */
public class DialogHelper {
    /**
     * Created on the first getInstance call, with no locking.
     */
    private static DialogHelper instance;
    /**
     * Kept so that a second limit alert is not stacked on top of one that is still showing.
     */
    private ry_sdk_dialog_typeone limitAlertDialog;
    /**
     * Set once the QR-code observer is on the bus; without it each call would add another
     * observer, and each scan would send one confirm request per observer.
     */
    private boolean qrCodeObserved;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * 防沉迷提示：continuePlay 为 true 时按钮只关闭提示，否则退出游戏
     */
    public void showRealNameLimitAlertDialog(Context context, String buttonText, String message, final boolean continuePlay, boolean unused) {
        // While an earlier alert is showing, the call returns, so that alert keeps the
        // continuePlay captured when it was built.
        if (limitAlertDialog != null && limitAlertDialog.isShowing()) {
            return;
        }
        limitAlertDialog = new ry_sdk_dialog_typeone(OutilTool.getTopActivity(context), new TgSdkResultListener() {
            @Override
            public void onCallback(int resultCode, Bundle data) {
                // The activity is looked up when the button fires, not when the dialog was built,
                // so finishAffinity closes whatever is on top at that moment; with no top activity
                // nothing is closed.
                Activity activity = OutilTool.getTopActivityInstance();
                if (!continuePlay && activity != null) {
                    activity.finishAffinity();
                }
            }
        }, message, buttonText);
        // Not cancelable, so back cannot dismiss it and the button's callback is the only way out.
        limitAlertDialog.setCancelable(false);
        limitAlertDialog.show();
    }

    public void showRealNameAlertDialog(Context context) {
        new ry_sdk_dialog_typeone(context, null, "您的游客体验已结束，根据国家防沉迷规定，请完成实名认证后继续游戏。", "确定").show();
    }

    /**
     * 服务端配置的图片海报，按海报的显示频率（秒）控制显示
     *
     * @param scene 0 注销，1 登录，2 进入游戏
     */
    public void showNewPicturePosterDialog(final Context context, int scene, boolean isLogout) {
        RequestParams params = new RequestParams();
        params.put("scene", String.valueOf(scene));
        RequestManager.getInstance().sendRequest(OutilString.POSTER, params, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                JSONObject json;
                // A reply that is not JSON is dropped, with no poster shown and no record changed.
                try {
                    json = new JSONObject(result);
                } catch (Exception e) {
                    return;
                }
                JSONObject info = json.optJSONObject("info");
                // Both a true status and an info object are required; otherwise nothing is shown.
                if (!json.optBoolean("status") || info == null) {
                    return;
                }
                // All posters share one stored entity keyed by poster id; when nothing is stored
                // yet an empty one is used, so every poster counts as never shown.
                PopupFrequencyMultiEntity entity = SPUtils.get(context, "popup_frequency_time_temp", PopupFrequencyMultiEntity.class);
                if (entity == null) {
                    entity = new PopupFrequencyMultiEntity();
                }
                PopupFrequencyMultiEntity.PopupFrequencyEntity record = entity.getDetailEntityMap().get(info.optString("id"));
                long now = System.currentTimeMillis();
                // The poster is skipped while the elapsed sum is below frequency seconds. Example:
                // frequency 60 gives 60000 ms; with cumulativeTime 0, lastTimeStamp 10000 and now
                // 50000 the sum is 40000, so it returns; at now 70000 the sum is 60000 and the
                // poster shows.
                if (record != null && record.getCumulativeTime() + now - record.getLastTimeStamp() < info.optLong("frequency") * 1000) {
                    LogUtil.d("showNewPicturePosterDialog: 未到显示间隔 " + info.optString("id"));
                    return;
                }
                // The old record is replaced, not updated, so cumulativeTime restarts at 0 and the
                // next interval counts from now.
                record = new PopupFrequencyMultiEntity.PopupFrequencyEntity();
                record.setLastTimeStamp(now);
                entity.getDetailEntityMap().put(info.optString("id"), record);
                // Saved before the dialog is built, so the interval counts even if showing the
                // poster fails.
                SPUtils.put(context, "popup_frequency_time_temp", entity);
                new RyWebPosterDialog(OutilTool.getTopActivity(context), info.optString("url"), true, false, 0.8, 16, 9, 9, 16).show();
            }

            // Errors and timeouts leave both the records and the screen unchanged.
            @Override
            public void onRequestError(String error) {
            }

            @Override
            public void onRequestTimeout(String timeout) {
            }
        }, false);
    }

    /**
     * 二维码扫码登录：识别出的内容交给服务端确认登录
     */
    public void showQRCodeDialog(Activity activity) {
        if (!qrCodeObserved) {
            qrCodeObserved = true;
            // The observer is never removed here, so it stays on the bus for the life of the
            // process; String.valueOf turns a null value into the text null instead of throwing.
            LiveEventBus.get().with("EVENT_QRCODE_ON_READ").observeForever(new Observer<Object>() {
                @Override
                public void onChanged(Object text) {
                    RequestParams params = new RequestParams();
                    params.put("qrcode", String.valueOf(text));
                    RequestManager.getInstance().sendRequest(OutilString.QRCODE_CONFIRM, params, new RequestCallBack() {
                        @Override
                        public void onRequestSuccess(String result) {
                            // The reply's info field is toasted; a reply that is not JSON shows
                            // the fixed failure text, and an empty info shows nothing because
                            // Toaster skips empty text.
                            try {
                                Toaster.show(new JSONObject(result).optString("info"));
                            } catch (Exception e) {
                                Toaster.show("扫码登录失败");
                            }
                        }

                        @Override
                        public void onRequestError(String error) {
                            Toaster.show(error);
                        }

                        @Override
                        public void onRequestTimeout(String timeout) {
                            Toaster.show(timeout);
                        }
                    }, false);
                }
            });
        }
        new RyQRCodeDialog(activity).show();
    }

    /**
     * 登录后的欢迎提示（防沉迷记录中的 tourist_toast_message）
     */
    void showWelcomeDialog(Context context) {
        // The text is read from the current uid's anti-addiction preferences; with no stored
        // message the empty default reaches Toaster, which shows nothing.
        Toaster.show(AntiAddictionStore.getPreferences(context, GameInfo.getInstance().getUid()).getString("tourist_toast_message", ""));
    }

    void showMarketGameDialog(Context context, boolean needFillAccount) {
        LogUtil.d("showMarketGameDialog needFillAccount=" + needFillAccount);
    }

    /**
     * 账号未绑定手机号时提示绑定
     */
    void showBandingPhone(Context context) {
        // TextUtils.isEmpty treats null and the empty string alike, so the prompt shows whenever
        // no phone is recorded.
        if (TextUtils.isEmpty(GameInfo.getInstance().getPhone())) {
            new ry_sdk_dialog_typeone(context, null, "为了您的账号安全，请尽快绑定手机号。", "知道了").show();
        }
    }
}
