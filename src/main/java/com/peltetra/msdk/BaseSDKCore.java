/*
 * Provides the shared base for channel platform adapters. It implements the SDK interface's public
 * entry points and queues most of them on the main thread, while the channel-specific platform
 * start-up, login, account switch and payment are left to abstract hooks. Start-up runs in two
 * stages. First, init sets up helpers and the listener bridges. Then a permission result calls
 * setImei, which posts the base-init event; that event's one-time observer starts the domain,
 * privacy, reporting, cloud, push and channel platform setup. Results reach the game through named
 * LiveEventBus events, which initCallbackEvent forwards to the listener given to init. Login and
 * account switch both pass through one server init request, which fills shared GamePluginHelper
 * and GameInfo state before the channel hook runs.
 */
package com.peltetra.msdk;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soldano.cloud.CloudGameEvent;
import com.soldano.common.DebugUtils;
import com.soldano.common.DialogHelper;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.ImagePickerHelper;
import com.soldano.common.LiveEventBus;
import com.soldano.common.LiveEventBusHelper;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.TinkerHelper;
import com.soldano.common.ZsCallbackEvent;
import com.soldano.common.ZsPermissionHelper;
import com.soldano.common.push.RyPushHelper;
import com.google.zxing.Result;
import com.soldano.common.qrCode.zxing.RyZxingUtil;
import com.soldano.common.toast.Toaster;
import com.soldano.report.ReportHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.messagetoast.MessageToastManager;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.means.H5MiniGameActivity;
import com.peltetra.means.H5MiniGameCallback;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.BanOffDetection;
import com.peltetra.msdk.api.DomainConfig;
import com.peltetra.msdk.api.HostChecker;
import com.peltetra.msdk.api.RedPacketBenefitsData;
import com.peltetra.msdk.api.listener.FakePayResultListener;
import com.peltetra.msdk.api.listener.TgPlatFormListener;
import com.peltetra.msdk.api.listener.TgSdkResultListener;
import com.peltetra.msdk.api.listener.ZSSdkInterface;
import com.peltetra.msdk.api.listener.ZsChannelResultListener;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.RyExitGamesDialog;
import com.calleVik.view.RyQRCodeDialog;
import com.calleVik.view.com.RyDialog;
import com.calleVik.view.com.RyWebViewVisibilityDispatcher;
import com.calleVik.view.com.dialog.SdkDialog_LoginPay_intercept;
import com.calleVik.view.com.dialog.ry_sdk_dialog_typeone;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道基类
 *
 */
public abstract class BaseSDKCore implements ZSSdkInterface {
    /**
     * Set by the first base-init event and never cleared in this class. It makes the start-up
     * chain run once, and it switches onRequestPermissionsResult between its post-start-up
     * handling and the early phone-state branch.
     */
    private boolean isBaseInitOver = false;

    /**
     * Last context handed to init, login, changeAccount, exitGame, zhuxiao, pay or launchMiniGame,
     * overwritten on each such call. The lifecycle callbacks read GameInfo's context instead of
     * this field.
     */
    protected Context mContext;

    /**
     * 标准方法
     */
    @Override
    public void init(final Context context, String appId, final TgPlatFormListener platformInitListener) {
        // Only the context assignment happens on the calling thread; everything else is queued on
        // the main looper, so the caller gets control back before any helper is set up.
        mContext = context;
        // A new Handler is created on each call; it only serves to run the block on the main
        // thread, whichever thread called init.
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                TinkerHelper.getInstance().init(context);
                // initCallbackEvent runs before ZsPermissionHelper.initPermission, so the
                // base-init observer already exists by the time setImei posts the event.
                initCallbackEvent(context, platformInitListener);
                GameInfo.getInstance().initGameInfo(context);
                GameInfo.getInstance().getAppVersion(context);
                GamePluginHelper.getInstance().init(context);
                DebugUtils.init(context);
                GamePluginHelper.getInstance().checkAgeTips(context);
                GamePluginHelper.getInstance().initializeIp(context, false, null);
                // When permission handling reports a result, setImei records the device identifier
                // and posts the base-init event, which starts the second stage of start-up.
                ZsPermissionHelper.initPermission(context, new ZsPermissionHelper.ResultListener() {
                    @Override
                    public void onResult() {
                        setImei(context);
                    }
                });
            }
        });
    }

    /**
     * Bridges SDK-internal events to the game. Each named LiveEventBus channel gets a forever
     * observer that calls the matching TgPlatFormListener method with the event's code and bundle.
     * Producers such as LiveEventBusHelper.postCallbackEvent and initListenerFail only post to
     * these channels. The observers are never removed here, so every call adds another set, and
     * the listener then hears each event once per registration.
     */
    private void initCallbackEvent(final Context context, final TgPlatFormListener platformInitListener) {
        //基础初始化回调，用于调用渠道初始化接口
        LiveEventBus.get().with("EVENT_BASE_INIT_OVER").observeForever(new Observer<Object>() {

            // Fires each time the base-init event is posted, for example by setImei from the
            // permission helper result and from a request-code 1025 permission result. The flag
            // check below lets only the first post go on.
            @Override
            public void onChanged(Object o) {
                //只初始化一次
                if (isBaseInitOver) return;
                // The flag is set before the start-up steps, so a second post that arrives during
                // them is ignored too. The casts to Activity below require the context passed to
                // init to be an Activity; any other Context throws ClassCastException here.
                isBaseInitOver = true;
                //解析域名配置文件
                DomainConfig.INSTANCE.parseDomainFile(context);
                //初始化隐私协议，数据控制
                GamePluginHelper.getInstance().initPrivacy(context);
                //初始化埋点接口
                ReportHelper.getInstance().onCreate((Activity) context);
                //初始化云游戏
                CloudGameEvent.getInstance().onCreate((Activity) context);
                //初始化推送
                RyPushHelper.getInstance().init(context);
                //初始化渠道平台
                initPlatform(context);
            }
        });
        // Init results posted by channel code on this channel are forwarded unchanged. The
        // listener is called without a null check, so init must receive a non-null one.
        LiveEventBus.get().with("EVENT_INIT_CALLBACK", ZsCallbackEvent.class).observeForever(new Observer<ZsCallbackEvent>() {
            @Override
            public void onChanged(ZsCallbackEvent zsCallbackEvent) {
                platformInitListener.InitCallback(zsCallbackEvent.code, zsCallbackEvent.bundle);
            }
        });
        //登录回调
        LiveEventBus.get().with("EVENT_LOGIN_CALLBACK", ZsCallbackEvent.class).observeForever(new Observer<ZsCallbackEvent>() {
            @Override
            public void onChanged(ZsCallbackEvent zsCallbackEvent) {
                platformInitListener.LoginCallback(zsCallbackEvent.code, zsCallbackEvent.bundle);
                // Runs after every login result is forwarded, success or failure. The multi-config
                // property testMode is read with default "0", and only the exact value "1" enables
                // the test view.
                String testMode = MultiConfigHelper.getMultiFile(context).getProperty("testMode", "0");
                //开启测试模式
                if (testMode.equals("1")) {
                    // Test mode is only ever switched on here; nothing in this class sets
                    // showTestView back to false.
                    GamePluginHelper.getInstance().showTestView = true;
                    DebugUtils.checkTestView(context);
                }
            }
        });
        //注销回调
        LiveEventBus.get().with("EVENT_LOGOUT_CALLBACK", ZsCallbackEvent.class).observeForever(new Observer<ZsCallbackEvent>() {
            @Override
            public void onChanged(ZsCallbackEvent zsCallbackEvent) {
                platformInitListener.LoginOutCallback(zsCallbackEvent.code, zsCallbackEvent.bundle);
            }
        });
        //切换账号回调
        LiveEventBus.get().with("EVENT_CHANGE_ACCOUNT_CALLBACK", ZsCallbackEvent.class).observeForever(new Observer<ZsCallbackEvent>() {
            @Override
            public void onChanged(ZsCallbackEvent zsCallbackEvent) {
                platformInitListener.ChangeAccountCallback(zsCallbackEvent.code, zsCallbackEvent.bundle);
            }
        });
        //支付回调
        LiveEventBus.get().with("EVENT_PAY_CALLBACK", ZsCallbackEvent.class).observeForever(new Observer<ZsCallbackEvent>() {
            @Override
            public void onChanged(ZsCallbackEvent zsCallbackEvent) {
                platformInitListener.payCallback(zsCallbackEvent.code, zsCallbackEvent.bundle);
            }
        });
        //退出回调
        LiveEventBus.get().with("EVENT_EXIT_CALLBACK", ZsCallbackEvent.class).observeForever(new Observer<ZsCallbackEvent>() {
            @Override
            public void onChanged(ZsCallbackEvent zsCallbackEvent) {
                platformInitListener.ExitCallback(zsCallbackEvent.code, zsCallbackEvent.bundle);
            }
        });

    }


    /**
     * Channel hook called once at the end of base start-up, after the domain, privacy, reporting,
     * cloud and push setup. It is package-private, so subclasses must live in this package.
     */
    abstract void initPlatform(Context context);

    /**
     * 标准方法
     *
     * @param context
     */
    @Override
    public void login(final Context context) {
        // Like the other entry points, this records the context and defers the work to the main
        // thread.
        mContext = context;
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                long nowTime = System.currentTimeMillis();
                // Shared timestamp of the last accepted login. It is updated only when a login
                // passes the throttle, so rejected calls do not extend the window.
                long lastLoginTime = GamePluginHelper.getInstance().lastLoginTime;
                //如果登录间隔小于3秒，则直接拦截
                if (nowTime - lastLoginTime < 3000) {
                    LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, new Bundle());
                    return;
                }
                GamePluginHelper.getInstance().lastLoginTime = System.currentTimeMillis();
                LogUtil.d("登录");
                // The previous session is torn down before the request. The float view is hidden,
                // online time is reported as stopped, the VIP page flag and url are reset and the
                // cached role is cleared.
                GamePluginHelper.getInstance().hideFloatView();
                RequestManager.getInstance().statisticsOnline(false, context);
                GamePluginHelper.getInstance().openVipUrl = false;
                GamePluginHelper.getInstance().vipUrl = null;
                GameInfo.getInstance().clearRoleInfo();
                // The null check comes after the teardown, so a null context still clears the old
                // session, but no init request or callback follows.
                if (context == null) {
                    LogUtil.d("登录context is null");
                    return;
                }
                // false selects the login path, so a successful request ends in loginPlatform
                // rather than changeAccountPlatform.
                getInitRequest(context, false);
            }
        });

    }

    /**
     * 执行平台登录，打开登录界面
     *
     * @param context
     */
    abstract void loginPlatform(Context context);

    /**
     * Shared by login and changeAccount. It sends the init request signed with the app signature
     * digest, stores the server's switches in GamePluginHelper and GameInfo, and hands over to the
     * channel hook chosen by change. Network errors, timeouts and malformed JSON all lead to
     * showInitErrorDialog, which later reports code 2 on the login or change-account channel
     * according to the same flag.
     */
    private void getInitRequest(final Context context, final boolean change) {
        // Saved in shared state before the request is sent, so other code can tell which flow the
        // pending request belongs to.
        GamePluginHelper.getInstance().isLoginChange = change;
        RequestManager.getInstance().initRequest(OutilTool.getSignMd5Str(context), new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {

                try {
                    JSONObject json = new JSONObject(result);
                    // getBoolean throws when status is missing or not a boolean; that lands in the
                    // JSONException branch and shows the error dialog.
                    boolean status = json.getBoolean("status");
                    if (status) {
                        JSONObject info = json.getJSONObject("info");
                        GamePluginHelper.getInstance().iconUrl = info.optString("icon_url");
                        GamePluginHelper.getInstance().isChannelTest = info.optInt("isChannelTest");

                        BanOffDetection.getInstance().setJsonArray(info.optJSONArray("online_detection"));
                        // With privacy_mode "0", a first login (loginCount 0) takes
                        // is_contract_checked from the server, and false if the key is missing.
                        // Any privacy_mode other than "0" leaves isContractChecked untouched.
                        String privacyMode = MultiConfigHelper.getMultiFile(context).getProperty("privacy_mode", "0");
                        //非首次登录默认已同意隐私协议
                        if (GamePluginHelper.getInstance().loginCount != 0 && privacyMode.equals("0")) {
                            GamePluginHelper.getInstance().isContractChecked = true;
                        } else if ("0".equals(privacyMode)) {
                            GamePluginHelper.getInstance().isContractChecked = info.optBoolean("is_contract_checked");
                        }
                        GamePluginHelper.getInstance().loginStyle = info.optString("style");
                        // Only the exact string "1" turns on QR-code login; a missing key gives ""
                        // and therefore false.
                        GamePluginHelper.getInstance().showQRCodeLogin = info.optString("is_qrcode_login").equals("1");
                        GamePluginHelper.getInstance().isSendPlatformLog = info.optBoolean("is_send_platform_log");
                        GameInfo.getInstance().setWechatAppid(info.optString("third_wechat_appid"));
                        // floatwindow is read with getJSONObject, so a response without it throws
                        // and is treated like a failed request, even though the fields above were
                        // already stored.
                        JSONObject floatWindowJson = info.getJSONObject("floatwindow");
                        GamePluginHelper.getInstance().isShowFloatView = floatWindowJson.optBoolean("status");
                        RequestManager.getInstance().statisticsLoginView(null, false);
                        // Login time and free memory are captured when the init request succeeds,
                        // before the channel login UI opens.
                        GameInfo.getInstance().setLogintime1(System.currentTimeMillis());
                        LogUtil.d("请求时间" + GameInfo.getInstance().getLogintime1());
                        GameInfo.getInstance().setLoginmemory1(OutilTool.getMemory(context));

                        // The hot-fix patch request is started on every successful init, before
                        // the channel hook runs.
                        RequestManager.getInstance().getHotfixPatch();
                        if (change) {
                            //切换账号
                            changeAccountPlatform(context);
                        } else {
                            //登录
                            loginPlatform(context);
                        }

                    } else {
                        // Failure branch: info is read as an object carrying state, message and
                        // url. A state of "0" shows no dialog and posts no callback from here.
                        LogUtil.d("认证返回值" + json.getString("info"));
                        JSONObject info = json.getJSONObject("info");
                        if (!info.optString("state").equals("0")) {
                            // The dialog state is 2 only for state "2". Every other non-zero
                            // value, including a missing state read as "", maps to 1.
                            int state = 1;
                            if (info.optString("state").equals("2")) {
                                state = 2;
                            }
                            String message = info.optString("message");
                            // replaceAll treats its first argument as a regex, but "enter" has no
                            // special characters, so each literal occurrence becomes a line break;
                            // "Line oneenterLine two" shows on two lines.
                            message = message.replaceAll("enter", "\n");
                            final SdkDialog_LoginPay_intercept dialogLoginPayIntercept = new SdkDialog_LoginPay_intercept(context, new TgSdkResultListener() {
                                @Override
                                public void onCallback(int resultCode, Bundle data) {
                                    // Only result code 2 from the dialog opens the server-supplied
                                    // url in an external viewer; "&amp;" is unescaped first so the
                                    // query string survives.
                                    if (resultCode == 2) {
                                        String url = info.optString("url");
                                        url = url.replace("&amp;", "&");
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        context.startActivity(intent);
                                    }
                                }

                            }, state, message);
                            if (!dialogLoginPayIntercept.isShowing()) {
                                dialogLoginPayIntercept.show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e("ZsPlatform", "getInitRequest", e);
                    // Malformed JSON is reported the same way as a network failure, with the same
                    // fixed message.
                    showInitErrorDialog(context, change);
                }
            }

            @Override
            public void onRequestError(String s) {
                LogUtil.d("网络连接错误");
                showInitErrorDialog(context, change);
            }

            @Override
            public void onRequestTimeout(String s) {
                LogUtil.d("网络连接超时");
                showInitErrorDialog(context, change);
            }
        }, true);
        // The host check is started as soon as initRequest returns, for login and account switch
        // alike, whatever the outcome of the request.
        HostChecker.INSTANCE.checkHost();
    }

    /**
     * Shows a non-cancelable dialog, so the user has to answer it. Any result from the dialog
     * produces the failure callback for the flow named by change, with the fixed message as
     * errorMessage.
     */
    public void showInitErrorDialog(Context context, boolean change) {
        ry_sdk_dialog_typeone errorDialog = new ry_sdk_dialog_typeone(context, new TgSdkResultListener() {

            @Override
            public void onCallback(int resultCode, Bundle data) {
                initListenerFail("网络连接错误", change);

            }
        }, "网络连接错误", "确定");
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    /**
     * Posts result code 2 with an errorMessage extra: on the change-account channel when change is
     * true, and on the login channel otherwise. This mirrors the hook getInitRequest would have
     * reached.
     */
    private void initListenerFail(String error, boolean change) {
        Bundle data = new Bundle();
        data.putString("errorMessage", error);
        if (change) {
            // Posting straight to LiveEventBus reaches the same observers that initCallbackEvent
            // registered.
            LiveEventBus.get().with("EVENT_CHANGE_ACCOUNT_CALLBACK", ZsCallbackEvent.class).postValue(new ZsCallbackEvent(2, data));


        } else {
            LiveEventBus.get().with("EVENT_LOGIN_CALLBACK", ZsCallbackEvent.class).postValue(new ZsCallbackEvent(2, data));
        }
    }

    /**
     * 切换账号
     *
     * @param context
     */
    @Override
    public void changeAccount(final Context context) {
        // Account switch repeats the login teardown and also closes any floating message toast and
        // the red-packet entrance. It has no 3-second throttle like login.
        mContext = context;
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                LogUtil.d("切换账号");

                GamePluginHelper.getInstance().hideFloatView();
                // The flag is reset as well as dismissing the toast, so the next check in
                // changeAccount or zhuxiao finds no toast showing.
                if (MessageToastManager.getInstance().isMessageToastShowing) {
                    MessageToastManager.getInstance().dismissFloatToast();
                    MessageToastManager.getInstance().isMessageToastShowing = false;
                }
                RequestManager.getInstance().statisticsOnline(false, context);
                GamePluginHelper.getInstance().openVipUrl = false;
                GamePluginHelper.getInstance().vipUrl = null;
                GameInfo.getInstance().clearRoleInfo();
                RedPacketBenefitsData.getInstance().setIsEntranceOpen(false);

                // Takes down the floating icon before the new account is selected.
                FloatMenuView.setFloatIconView(context, false);

                // true makes getInitRequest end in changeAccountPlatform and report failures on
                // the change-account channel.
                getInitRequest(context, true);
            }
        });
    }

    /**
     * Channel hook for switching accounts; it runs only after a successful init request made with
     * change set.
     */
    abstract void changeAccountPlatform(Context context);


    /**
     * 标准方法
     *
     * @param context
     */
    @Override
    public void exitGame(final Context context) {
        mContext = context;
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                LogUtil.d("exitGame");
                // exitGame posts nothing to the exit channel itself; it only opens the exit
                // dialog.
                final RyExitGamesDialog ryExitgamesDialog = new RyExitGamesDialog(context);
                if (!ryExitgamesDialog.isShowing()) {
                    ryExitgamesDialog.show();
                }

            }
        });
    }

    /**
     * 标准方法
     *
     * @param context
     */
    @Override
    public void zhuxiao(final Context context) {
        // Logout is handled locally. After clearing the overlays and the cached role, it reports
        // code 1 on the logout channel without calling any channel hook, then shows the poster
        // dialog with arguments 0 and true.
        mContext = context;
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                GamePluginHelper.getInstance().hideFloatView();
                if (MessageToastManager.getInstance().isMessageToastShowing) {
                    MessageToastManager.getInstance().dismissFloatToast();
                    MessageToastManager.getInstance().isMessageToastShowing = false;
                }
                LogUtil.d("注销账号");
                GameInfo.getInstance().clearRoleInfo();
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 1, new Bundle());
                DialogHelper.getInstance().showNewPicturePosterDialog(context, 0, true);
            }
        });
    }


    /**
     * 标准方法
     *
     * @param context
     * @param params
     */
    @Override
    public void closeAccountWithUserInfo(final Context context, final HashMap<String, String> params) {
        // Does not record the context. The request is only written to the log, on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                LogUtil.logMap("删除游戏账号", params);
            }
        });
    }

    /**
     * 标准方法
     *
     * @param context
     */
    @Override
    public void updateCertificationStatus(final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                // The uid is read when the queued block runs, not when the method is called, so it
                // reflects whatever login has completed by then.
                LogUtil.d("更新防沉迷信息：uid=" + GameInfo.getInstance().getUid());
                RequestManager.getInstance().getUserAge(context, GameInfo.getInstance().getUid());
            }
        });
    }

    /**
     * 标准方法
     */
    @Override
    public int getUserAge() {
        // Union platforms always report 18; otherwise GameInfo's stored age is returned unchanged.
        // The initial -1 is overwritten on both paths.
        int age = -1;
        if (GameInfo.getInstance().isUnionPlatform()) {
            age = 18;
        } else {
            age = GameInfo.getInstance().getAge();
        }
        return age;
    }

    /**
     * 标准方法
     */
    @Override
    public void realNameCertification(Context context, String zoneName, String serverId, String roleId) {
        // The base class only logs the request.
        LogUtil.d("realNameCertification zoneName: " + zoneName + ",serverId: " + serverId + ",roleId: " + roleId);
    }

    /**
     * 标准方法
     *
     * @param context
     * @param map
     */
    @Override
    public void pay(final Context context, final HashMap<String, String> map) {
        // Runs on the main thread. An empty token counts as not logged in and ends with pay code 2
        // plus a toast, before any order data is stored.
        mContext = context;
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                String uid = map.get("uid");
                LogUtil.e("支付");
                // getToken is compared with equals, so it must return a non-null string.
                if (GameInfo.getInstance().getToken().equals("")) {
                    Toaster.show("请先登录账号");
                    Bundle data = new Bundle();
                    data.putString("errorMessage", "未登录");
                    LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, data);
                    LogUtil.e("支付", "请先登录账号");
                    return;
                }
                // When cloud payment is required, the order goes only to the cloud path:
                // payMapSet, the channel hook and the uid comparison below are all skipped.
                if (CloudGameEvent.getInstance().needReplaceCloudPay()) {
                    LogUtil.e("支付", "云支付拦截");
                    CloudGameEvent.getInstance().payCloud(context, map);
                } else {
                    // The order map is stored before the branch, so it is kept even when the H5
                    // shortcut reports success without calling payPlatform.
                    GamePluginHelper.getInstance().payMapSet(map);

                    //H5且非联运平台时直接回调支付成功
                    if (GameInfo.getInstance().getH5() && !GameInfo.getInstance().isUnionPlatform()) {
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 1, new Bundle());
                    } else {
                        // Union platforms always reach the channel hook here, whether or not the
                        // game is H5.
                        payPlatform(context, map);
                    }



                    //如果SDK内uid与cp传入的uid不相同，发送统计
                    if (!GameInfo.getInstance().getUid().equals(uid)) {
                        // The comparison runs after payment has been handed off, so a mismatch is
                        // only reported and never blocks the order. Example: SDK uid "123" and
                        // game uid "456" send the bug text pay_uid：123-456. A missing uid in the
                        // map also counts as a mismatch.
                        RequestParams params = new RequestParams();
                        HashMap<String, String> result = RequestManager.getInstance().statisticsSdkBug("pay_uid：" + GameInfo.getInstance().getUid() + "-" + uid);
                        for (Map.Entry<String, String> mapTmp : result.entrySet()) {
                            // Entries with an empty or null key from statisticsSdkBug are dropped
                            // before the error-log request is sent.
                            if (!TextUtils.isEmpty(mapTmp.getKey())) {
                                params.put(mapTmp.getKey(), mapTmp.getValue());
                            }
                        }
                        RequestManager.getInstance().sendErrorLog(context,
                                GameInfo.getInstance().getPlatform(),
                                params);
                    }
                }
            }
        });
    }

    /**
     * Channel payment hook; it receives the same map the game passed to pay.
     */
    abstract void payPlatform(Context context, HashMap<String, String> map);

    /**
     * 标准方法
     *
     * @param map                    商品信息
     * @param fakePayResultListener  回调接口
     */
    @Override
    public void fakePay(final Context context, final HashMap<String, String> map, final FakePayResultListener fakePayResultListener) {
        // The base class only logs the order; the listener is not called.
        LogUtil.logMap("fakePay", map);
    }

    /**
     * 服信息上报接口
     */
    @Override
    public void sendInfoAboutGame(final String action, final HashMap<String, String> map) {
        // Stores server and role details in GameInfo for every action. Then, only for a logged-in
        // uid, it fires the per-action statistics and forwards the same fields to the cloud-game
        // and report custom events.
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                LogUtil.logMap("sendInfoAboutGame " + action, map);
                // Missing or empty values become "" for text fields and "0" for roleLevel and vip,
                // so nothing stored below is null. The keys roleid and rolename are lowercase,
                // while the other keys are camel case.
                String serverId = TextUtils.isEmpty(map.get("serverId")) ? "" : map.get("serverId");
                String serverName = TextUtils.isEmpty(map.get("serverName")) ? "" : map.get("serverName");
                String roleId = TextUtils.isEmpty(map.get("roleid")) ? "" : map.get("roleid");
                String roleName = TextUtils.isEmpty(map.get("rolename")) ? "" : map.get("rolename");
                String roleLevel = TextUtils.isEmpty(map.get("roleLevel")) ? "0" : map.get("roleLevel");
                String roleCreateTime = TextUtils.isEmpty(map.get("roleCTime")) ? "" : map.get("roleCTime");
                String roleUpdateTime = TextUtils.isEmpty(map.get("roleLevelMTime")) ? "" : map.get("roleLevelMTime");
                String vip = TextUtils.isEmpty(map.get("vip")) ? "0" : map.get("vip");

                GameInfo.getInstance().setServer(serverId);
                GameInfo.getInstance().setServerName(serverName);
                GameInfo.getInstance().setRoleId(roleId);
                GameInfo.getInstance().setRoleName(roleName);
                // vip and the role creation and update times are not stored in GameInfo; they only
                // go into the custom event map.
                GameInfo.getInstance().setRoleLevel(roleLevel);

                //如果未登录过，则不上报统计
                if (TextUtils.isEmpty(GameInfo.getInstance().getUid()) || GameInfo.getInstance().getUid().equals("0")) {
                    // Role data above is stored even without a login, but nothing is reported when
                    // uid is empty or "0".
                    return;
                }
                HashMap<String, String> cloudCustomMap = new HashMap<>();
                cloudCustomMap.put("roleName", roleName);
                cloudCustomMap.put("roleLevel", roleLevel);
                cloudCustomMap.put("roleId", roleId);
                cloudCustomMap.put("serverId", serverId);
                cloudCustomMap.put("serverName", serverName);
                cloudCustomMap.put("roleCreateTime", roleCreateTime);
                cloudCustomMap.put("roleUpdateTime", roleUpdateTime);
                cloudCustomMap.put("vip", vip);
                // Switching on a null action throws NullPointerException. An unknown action
                // matches no case but still reaches the two custom event calls below.
                switch (action) {
                    case "loginServer":
                        // loginServer and entryGameView receive GameInfo's context, not mContext.
                        loginServer(GameInfo.getInstance().getContext());
                        break;
                    case "createRoleInfo":
                        createRoleInfo();
                        // For createRoleInfo, a server id that is empty, "0" or the text "null" is
                        // reported as a server-info error together with the whole map; the role
                        // statistics are still sent.
                        if (TextUtils.isEmpty(serverId) || "0".equals(serverId) || "null".equals(serverId)) {
                            RequestManager.getInstance().sendHttpError("【服信息异常】：" + map);
                        }
                        break;
                    case "postRoleLevel":
                        postRoleLevel();
                        break;
                    case "loginServerBefore":
                        loginServerBefore();
                        break;
                    case "enterGameView":
                        entryGameView(GameInfo.getInstance().getContext());
                        break;
                }
                // Custom events go out for every action, including actions the switch does not
                // handle.
                CloudGameEvent.getInstance().onCustomEvent(GameInfo.getInstance().getContext(), action, cloudCustomMap);

                ReportHelper.getInstance().onCustomEvent(GameInfo.getInstance().getContext(), action, cloudCustomMap);
            }
        });
    }

    /**
     * 登录游戏服务器
     */
    public void loginServer(final Context context) {
        // Called from sendInfoAboutGame for loginServer. Besides the entry statistics it loads
        // red-packet and VIP data, which entryGameView also does, so a game that sends both
        // actions triggers those loads twice.
        RequestManager.getInstance().statisticsLoginEntry(null);
        GamePluginHelper.getInstance().initRedPacketBenefits(context);
        GamePluginHelper.getInstance().initVipSdkInfo(context);
        RequestManager.getInstance().getVipUrl();
    }

    /**
     * 创建角色
     */
    public void createRoleInfo() {
        RequestManager.getInstance().statisticsCreateRole(null);
    }

    /**
     * 角色升级
     */
    public void postRoleLevel() {
        RequestManager.getInstance().statisticsLevel(null);
    }

    /**
     * 登录服务器前
     */
    public void loginServerBefore() {
        RequestManager.getInstance().statisticsLoginEntryBefore(null);
    }

    /**
     * 进入游戏界面
     *
     * @param context
     */
    public void entryGameView(final Context context) {
        // Marks online time as running, reports the game-view step and shows the poster dialog
        // with arguments 2 and false, then loads red-packet and VIP data.
        RequestManager.getInstance().statisticsOnline(true, context);
        RequestManager.getInstance().statisticsLogingame_view(null);
        DialogHelper.getInstance().showNewPicturePosterDialog(context, 2, false);
        GamePluginHelper.getInstance().initRedPacketBenefits(context);
        //初始化VIP后台接口数据
        GamePluginHelper.getInstance().initVipSdkInfo(context);
        RequestManager.getInstance().getVipUrl();
    }

    /**
     * 是否已经通过认证
     *
     * @return
     */
    @Override
    public boolean hasCertified() {
        // Union platforms count as certified; otherwise any age of 0 or more does. Example: a
        // stored age of -1 gives false and an age of 0 gives true.
        if (GameInfo.getInstance().isUnionPlatform()) {
            return true;
        } else {
            return GameInfo.getInstance().getAge() >= 0;
        }
    }

    @Override
    public String getPcid() {
        return GameInfo.getInstance().getPcId();
    }

    /**
     * The quick-channel getters return fixed empty values in the base class: "" for the code and
     * key, and 0 for the channel type.
     */
    @Override
    public String getQuickProductCode() {
        return "";
    }

    @Override
    public String getQuickProductKey() {
        return "";
    }

    @Override
    public int getQuickChannelType() {
        return 0;
    }


    @Override
    public void onStart() {
        // Lifecycle callbacks take their Activity from GameInfo rather than mContext and cast it,
        // so GameInfo's context must be an Activity when they run.
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                LogUtil.d("onStart");
                // 上报行为数据需要
                ReportHelper.getInstance().onStart((Activity) GameInfo.getInstance().getContext());
            }
        });
    }


    @Override
    public void onResume() {
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                LogUtil.d("onResume");
                // WebViews registered with the dispatcher are told the page is visible; onPause
                // sends false.
                RyWebViewVisibilityDispatcher.dispatchToRegistered(true);
                ReportHelper.getInstance().onResume((Activity) GameInfo.getInstance().getContext());
                Context context = GameInfo.getInstance().getContext();
                String token = GameInfo.getInstance().getToken();
                String serverId = GameInfo.getInstance().getServer();
                // Online time restarts only for a session with a token and a server id other than
                // "0" or "". serverId is compared with equals, so GameInfo must return non-null.
                // Example: with a token set and server "0", the statistics call is skipped.
                if (!TextUtils.isEmpty(token) && !serverId.equals("0") && !serverId.equals("")) {
                    RequestManager.getInstance().statisticsOnline(true, context);
                }

                // The float view is shown on every resume and hidden on every pause, login,
                // account switch and logout.
                GamePluginHelper.getInstance().showFloatView();
            }
        });
    }


    @Override
    public void onPause() {
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                LogUtil.d("onPause");
                RyWebViewVisibilityDispatcher.dispatchToRegistered(false);
                ReportHelper.getInstance().onPause((Activity) GameInfo.getInstance().getContext());
                GamePluginHelper.getInstance().hideFloatView();
            }
        });
    }


    @Override
    public void onStop() {
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                LogUtil.d("onStop");
                ReportHelper.getInstance().onStop((Activity) GameInfo.getInstance().getContext());
                // Stopping the activity ends online time, which onResume restarts when a session
                // exists.
                RequestManager.getInstance().statisticsOnline(false, GameInfo.getInstance().getContext());
            }
        });
    }


    @Override
    public void onDestroy() {
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                LogUtil.d("onDestroy");
                ReportHelper.getInstance().onDestroy((Activity) GameInfo.getInstance().getContext());
            }
        });
    }


    @Override
    public void onRestart() {
        Handler handler = new Handler(Looper.getMainLooper());//主线程Handler
        handler.post(new Runnable() {
            public void run() {
                LogUtil.d("onRestart");
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 8988 reports a share success whatever the resultCode is. The other branches
        // act on codes 1001, 1002 and 10011.
        LogUtil.d("onActivityResult " + requestCode + " code - " + resultCode);
        if (requestCode == 8988) {
            RequestManager.getInstance().sendShareSuccess(true);
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            //相册调用
            ClipData clipData = data.getClipData();
            // Multiple picks arrive as ClipData, and more than ImagePickerHelper.MAX_COUNT items
            // aborts with a toast, so nothing is uploaded. If the intent also carries a data
            // string, that single uri replaces the clip array. With neither, uploadPhoto receives
            // null.
            Uri[] uri = null;
            String path = data.getDataString();
            if (clipData != null) {
                int count = clipData.getItemCount();
                if (count > ImagePickerHelper.MAX_COUNT) {
                    Toaster.show("最多选择" + ImagePickerHelper.MAX_COUNT + "张图片");
                    return;
                }
                uri = new Uri[count];
                for (int i = 0; i < count; i++) {
                    uri[i] = clipData.getItemAt(i).getUri();
                }
            }
            if (path != null) {
                uri = new Uri[]{Uri.parse(path)};
            }
            RequestManager.getInstance().uploadPhoto(GameInfo.getInstance().getContext(), uri);
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            //相机拍照
            RequestManager.getInstance().uploadPhoto(GameInfo.getInstance().getContext(), new Uri[]{ImagePickerHelper.lastPhotoUri});
        } else if (requestCode == 10011) {
            //相册二维码识别
            RyDialog qrCodeDialog = null;
            // Any open QR-code dialog is dismissed before decoding, whether or not a picture was
            // chosen. If several are listed, only the last one found is dismissed.
            for (RyDialog dialog : GamePluginHelper.getInstance().dialogs) {
                if (dialog instanceof RyQRCodeDialog) {
                    qrCodeDialog = dialog;
                }
            }
            if (qrCodeDialog != null) {
                qrCodeDialog.dismiss();
            }
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.e("相册二维码回调" + data.getDataString());
                try {
                    // The chosen image is decoded to a Bitmap and scanned. A null scan result and
                    // any exception, such as a failed stream open, show the same failure toast. On
                    // success the decoded text is posted to EVENT_QRCODE_ON_READ.
                    Uri uri = Uri.parse(data.getDataString());
                    InputStream in = GameInfo.getInstance().getContext().getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    Result result = RyZxingUtil.decodeQRCode(bitmap);
                    if (result == null) {
                        Toaster.show("二维码识别失败");
                    } else {
                        LiveEventBus.get().with("EVENT_QRCODE_ON_READ").postValue(result.getText());
                    }
                } catch (Exception e) {
                    Toaster.show("二维码识别失败");
                    LogUtil.e("二维码识别失败", e);
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d("onWindowFocusChanged");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d("onConfigurationChanged: " + newConfig);
    }

    /**
     * 在Activity处理权限
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult(" + requestCode + ", " + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults) + ")");
        // Each branch acts only on the first matching permission and returns.
        if (isBaseInitOver) {
            if (requestCode == 1003) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            //去相机
                            ImagePickerHelper.takePhoto((Activity) GameInfo.getInstance().getContext());
                        } else {
                            Toaster.show("缺少相机权限,无法打开相机");
                        }
                        return;
                    }
                }
            } else if (requestCode == 10031) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            //打开二维码扫描
                            DialogHelper.getInstance().showQRCodeDialog((Activity) GameInfo.getInstance().getContext());
                        } else {
                            Toaster.show("缺少相机权限,无法打开二维码功能");
                        }
                        return;
                    }
                }
            } else if (requestCode == 1004) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            //去相册
                            ImagePickerHelper.selectImageFromAlbum((Activity) GameInfo.getInstance().getContext());
                        } else {
                            Toaster.show("缺少读取存储卡权限,无法打开相册");
                        }
                        return;
                    }
                }
            }

        } else {
            if (requestCode == 1025) {
                for (int i = 0; i < permissions.length; i++) {
                    // The grant result is not checked here: a granted or denied phone-state
                    // permission both call setImei and let start-up continue.
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        setImei(GameInfo.getInstance().getContext());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Stores the IMEI or OAID through OutilInfo, then posts the base-init event with a null value.
     * Only the first post reaches the start-up steps in initCallbackEvent.
     */
    public void setImei(Context context) {
        OutilInfo.setImeiOrOaid(context);
        LiveEventBus.get().with("EVENT_BASE_INIT_OVER").postValue(null);
    }

    /**
     * 添加桌面快捷方式
     *
     * @param callback 结果回调
     */
    @Override
    public void addShortCut(ZsChannelResultListener callback) {
        LogUtil.i("base addShortCut");
        // Base channels report the feature as unavailable through onFailed. navigateToSideBar and
        // getLaunchOptionsSync below behave the same way.
        callback.onFailed("当前渠道没有该功能");
    }

    /**
     * 侧边栏入口
     *
     * @param callback 结果回调
     */
    @Override
    public void navigateToSideBar(ZsChannelResultListener callback) {
        LogUtil.i("base navigateToSideBar");
        callback.onFailed("当前渠道没有该功能");
    }

    /**
     * 获取启动信息
     *
     * @param callback 结果回调
     */
    @Override
    public void getLaunchOptionsSync(ZsChannelResultListener callback) {
        LogUtil.i("base getLaunchOptionsSync");
        callback.onFailed("当前渠道没有该功能");
    }

    /**
     * 内容检测
     */
    @Override
    public void checkWord(String content, ZsChannelResultListener callback) {
        LogUtil.i("base checkWord -- " + content + "当前渠道没有该功能，返回Success");
        // Content checks always pass in the base class: onSuccess receives an empty string,
        // whatever the content.
        callback.onSuccess("");
    }

    @Override
    public void launchMiniGame(Activity activity, int passIndex, H5MiniGameCallback callback) {
        // Requests the mini-game address for type "2" with the game, package, SDK version and ad
        // ids, then opens it in H5MiniGameActivity with a signed query string. Every failure path
        // ends in callback.onFinish(false): missing info, an empty url, a false status, bad JSON,
        // a network error or a timeout.
        mContext = activity;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                RequestParams requestParams = new RequestParams();
                requestParams.put("gid", GameInfo.getInstance().getGameId());
                requestParams.put("pkid", GameInfo.getInstance().getPkId());
                requestParams.put("sdkver", GameInfo.getInstance().getVersion());
                requestParams.put("aid", GameInfo.getInstance().getAdId());
                RequestManager.getInstance().getMiniGame("2", requestParams, new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.optBoolean("status")) {
                                JSONObject data = json.optJSONObject("info");
                                if (data == null) {
                                    callback.onFinish(false);
                                    return;
                                }
                                String url = data.optString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    // Seconds, not milliseconds, go into the signed time
                                    // parameter.
                                    long time = System.currentTimeMillis() / 1000;
                                    // The parameters are joined in a fixed order without URL
                                    // encoding. The signature covers exactly this string, so
                                    // changing the order, adding a field or encoding a value
                                    // changes the resulting sign.
                                    String params = "aid=" + GameInfo.getInstance().getAdId() +
                                            "&cid=" + GameInfo.getInstance().getChannel() +
                                            "&gid=" + GameInfo.getInstance().getGameId() +
                                            "&level=" + passIndex +
                                            "&osid=" + GameInfo.getInstance().getOsid() +
                                            "&pcid=" + GameInfo.getInstance().getPcId() +
                                            "&pkid=" + GameInfo.getInstance().getPkId() +
                                            "&time=" + time +
                                            "&token=" + GameInfo.getInstance().getToken() +
                                            "&uid=" + GameInfo.getInstance().getUid();
                                    // Example: a url without "?" gets "?" + params + "&sign=",
                                    // while one already holding "?a=1" gets "&" instead. The sign
                                    // is the value RequestManager.getMd5 returns for params
                                    // followed by a fixed suffix string.
                                    url += (url.contains("?") ? "&" : "?") + params + "&sign=";
                                    url += RequestManager.getMd5(params + "rygame");
                                    // Uses the activity passed to launchMiniGame, which was also
                                    // stored in mContext, rather than GameInfo's context.
                                    H5MiniGameActivity.start(activity, url, callback);
                                } else {
                                    callback.onFinish(false);
                                }
                            } else {
                                callback.onFinish(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFinish(false);
                        }
                    }

                    @Override
                    public void onRequestError(String s) {
                        callback.onFinish(false);

                    }

                    @Override
                    public void onRequestTimeout(String s) {
                        callback.onFinish(false);
                    }
                });

            }
        });
    }

}
