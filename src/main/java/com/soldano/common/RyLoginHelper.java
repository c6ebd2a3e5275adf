/*
 * Runs the client's login and registration flows against the server. Each entry point sends one
 * request through the RequestManager singleton. Success replies go to a shared handler, and
 * timeouts and errors go to showActionDialog. onLoginRequestSuccess parses the JSON reply, writes
 * the session fields into the GameInfo singleton, reports registrations and hands the caller's
 * listener a Bundle. Except for phone quick login, it then runs onLoginCallBack, which posts the
 * login event, saves the user locally and starts follow-up requests and dialogs. The union path,
 * loginUnion then onLoginUnionCallback then, when needed, registerRyAccountByUnion, uses its own
 * PlatformLoginCallback and also reaches onLoginCallBack. All state lives in statics and
 * singletons, so each login overwrites the fields left by the one before.
 */
package com.soldano.common;

import android.content.Context;
import android.os.Bundle;

import com.soldano.cloud.CloudGameEvent;
import com.soldano.common.push.RyPushHelper;
import com.soldano.common.toast.Toaster;
import com.soldano.report.ReportHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.DeviceMonitorUtil;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.msdk.api.UserInfoBean;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyWaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 登录注册逻辑处理类
 */
public class RyLoginHelper {

    public static List<String> bindingAccountUidList = new ArrayList<String>();

    /**
     * 账号注册
     *
     * @param context        上下文
     * @param userName       账号
     * @param password       密码，未加密
     * @param isRegisterFlow 是否是在注册流程中
     * @param resultListener 注册结果监听
     */
    public static void registerAccount(final Context context, String userName, final String password, boolean isRegisterFlow, final ZSResultListener resultListener) {

        // Resets the stored phone to an empty string before the request. A phone left from an
        // earlier session therefore cannot survive, because onLoginRequestSuccess sets it again
        // only when the reply carries one.
        GameInfo.getInstance().setPhone("");
        // Only the output of OutilTool.encryptByPublic is sent. The raw password stays in the
        // final parameter so it can be stored in GameInfo once the server answers. The trailing
        // true and isRegisterFlow are forwarded as they are.
        RequestManager.getInstance().loginRegist(userName, OutilTool.encryptByPublic(password), new RequestCallBack() {

            @Override
            public void onRequestTimeout(String response) {
                // Timeout and error both fail the listener through showActionDialog and then
                // report a failed registration. A negative server status is reported by
                // onLoginRequestSuccess instead.
                showActionDialog("网络超时", resultListener);
                RyLoginHelper.onRegisterEventReport(context, false);
            }

            @Override
            public void onRequestSuccess(String response) {
                // The password is stored before the reply is parsed. If the reply carries a false
                // status, onLoginRequestSuccess empties it again. On success onLoginCallBack later
                // saves it locally.
                GameInfo.getInstance().setPassword(password);
                // Always passes true as the handler's isRegisterFlow, whatever this method
                // received. A false status or a parse error then reports a failed registration.
                // Success reports one, subject to is_post_back. The method's own isRegisterFlow
                // only reaches the request.
                RyLoginHelper.onLoginRequestSuccess(context, true,false, response, resultListener);
            }

            @Override
            public void onRequestError(String response) {
                showActionDialog("网络错误", resultListener);
                RyLoginHelper.onRegisterEventReport(context, false);
            }
        }, true, isRegisterFlow);
    }

    /**
     * 微信登录
     *
     * @param context        上下文
     * @param accessToken
     * @param openId
     * @param resultListener 微信登录结果监听返回
     */
    public static void loginWx(Context context, String openId, String accessToken, final ZSResultListener resultListener) {
        LogUtil.d("loginWx", "start");
        // A wait dialog covers the request. Every callback checks isShowing before dismissing, so
        // a dialog that is already closed is left alone.
        final RyWaitProgressDialog waitProgressDialog = new RyWaitProgressDialog(context);
        waitProgressDialog.show();
        GameInfo.getInstance().setPhone("");
        // Note the argument order: openId comes before the literal "1" and accessToken, although
        // the method signature takes openId first as well. A fresh, empty RequestParams is
        // supplied.
        RequestManager.getInstance().loginThirdRequest(new RequestParams(), openId, "1", accessToken, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                if (waitProgressDialog.isShowing()) {
                    waitProgressDialog.dismiss();
                }
                // Both flags are false, so a registration is reported only if the server marks
                // is_new as 1, and onLoginCallBack runs after the listener succeeds.
                RyLoginHelper.onLoginRequestSuccess(context, false, false,response, resultListener);
            }

            @Override
            public void onRequestError(String response) {
                if (waitProgressDialog.isShowing()) {
                    waitProgressDialog.dismiss();
                }
                showActionDialog("网络错误", resultListener);
            }

            @Override
            public void onRequestTimeout(String response) {
                if (waitProgressDialog.isShowing()) {
                    waitProgressDialog.dismiss();
                }
                showActionDialog("网络超时", resultListener);
            }
        }, false);
    }

    /**
     * 使用账号登录
     *
     * @param context        上下文
     * @param account        账号，用户名
     * @param password       密码，未加密
     * @param loginType      登录类型
     * @param flag           登录附加参数
     * @param ip             登录附加参数
     * @param resultListener 登录结果监听返回
     */
    public static void loginAccount(final Context context, final String account, final String password, final int loginType, String flag, String ip, final ZSResultListener resultListener) {

        // loginType, flag and ip are forwarded unchanged. No wait dialog is shown, and the stored
        // phone is not reset before this request.
        RequestManager.getInstance().loginRequest(loginType, account, OutilTool.encryptByPublic(password), flag, ip, new RequestCallBack() {

            @Override
            public void onRequestTimeout(String response) {
                showActionDialog("网络超时", resultListener);
            }

            @Override
            public void onRequestSuccess(String response) {
                // As in registerAccount, the plain password is kept only after a reply arrives. A
                // reply with a false status then clears it.
                GameInfo.getInstance().setPassword(password);
                RyLoginHelper.onLoginRequestSuccess(context, false, false,response, resultListener);
            }

            @Override
            public void onRequestError(String response) {
                showActionDialog("网络错误", resultListener);
            }
        }, true);
    }

    /**
     * 云平台用户登录
     *
     * @param context        上下文
     * @param requestParams  已设置参数的请求参数
     * @param resultListener 登录结果监听返回
     */
    public static void loginCloud(Context context, RequestParams requestParams, ZSResultListener resultListener) {
        // The caller must fill requestParams beforehand. This method only picks the
        // OutilString.LOGIN_YUN_ACCOUNT endpoint. It does not reset the stored phone, so an
        // earlier phone stays unless the reply supplies a new one.
        RequestManager.getInstance().sendRequest(OutilString.LOGIN_YUN_ACCOUNT,requestParams,new RequestCallBack() {
            @Override
            public void onRequestSuccess(String s) {
                RyLoginHelper.onLoginRequestSuccess(context, false,false, s, resultListener);
            }

            @Override
            public void onRequestError(String s) {
                showActionDialog("网络错误", resultListener);
            }

            @Override
            public void onRequestTimeout(String s) {
                showActionDialog("网络超时", resultListener);
            }
        }, true);
    }

    /**
     * 使用手机号一键登录
     *
     * @param context        上下文
     * @param phoneToken     登录认证二次验证所需token
     * @param cmcToken       SDK 登录唯一标识 token
     * @param resultListener 登录结果监听返回
     */
    public static void loginPhoneAuth(Context context, String phoneToken, String cmcToken, ZSResultListener resultListener) {

        final RyWaitProgressDialog phoneQuickLoginProgressDialog = new RyWaitProgressDialog(context);
        phoneQuickLoginProgressDialog.show();
        GameInfo.getInstance().setPhone("");
        // The password sent is OutilTool.getSystemPwd() passed through encryptByPublic, not user
        // input. cmcToken is the first argument and phoneToken the third, and no trailing flag is
        // given.
        RequestManager.getInstance().loginPhoneAuth(cmcToken, OutilTool.encryptByPublic(OutilTool.getSystemPwd()), phoneToken, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                if (phoneQuickLoginProgressDialog.isShowing()) {
                    phoneQuickLoginProgressDialog.dismiss();
                }
                // isPhoneQuickLogin is true, so the handler skips onLoginCallBack. On this path
                // this class posts no login event and saves nothing locally.
                RyLoginHelper.onLoginRequestSuccess(context, false,true, response, resultListener);
            }

            @Override
            public void onRequestError(String response) {
                if (phoneQuickLoginProgressDialog.isShowing()) {
                    phoneQuickLoginProgressDialog.dismiss();
                }
                showActionDialog("网络错误", resultListener);
            }

            @Override
            public void onRequestTimeout(String response) {
                if (phoneQuickLoginProgressDialog.isShowing()) {
                    phoneQuickLoginProgressDialog.dismiss();
                }
                showActionDialog("网络超时", resultListener);
            }
        });
    }

    /**
     * 使用token登录
     *
     * @param context        上下文
     * @param token          Token, 登录标识符，用于自动登录
     * @param resultListener 登录结果监听返回
     */
    public static void autoLoginByToken(final Context context, String token, final ZSResultListener resultListener) {
        LogUtil.d("进入自动登录 new");
        // Sets the shared loginCount to 2 before every token login, whatever its outcome.
        GamePluginHelper.getInstance().loginCount = 2;
        GameInfo.getInstance().setPhone("");
        // Uses login type 3 with an empty account and a null flag. The token goes into the
        // position where loginAccount passes ip.
        RequestManager.getInstance().loginRequest(3, "", OutilTool.encryptByPublic(""), null, token, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                RyLoginHelper.onLoginRequestSuccess(context, false, false,response, resultListener);
            }

            @Override
            public void onRequestError(String response) {
                showActionDialog("网络错误", resultListener);
            }

            @Override
            public void onRequestTimeout(String response) {
                showActionDialog("网络超时", resultListener);
            }
        }, true);
    }

    /**
     * Builds a two-entry map: isRegisterSuccess is "1" or "0", and registerType is always
     * "mobile". A failed register, for example, gives {isRegisterSuccess=0, registerType=mobile}.
     */
    private static void onRegisterEventReport(Context context, boolean isSuccess) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("isRegisterSuccess", isSuccess ? "1" : "0");
        map.put("registerType", "mobile");
        // 注册事件上报
        ReportHelper.getInstance().onRegisterEvent(context,map);
        // The same map instance goes to both ReportHelper and CloudGameEvent.
        CloudGameEvent.getInstance().onRegisterEvent(context, map);
    }

    /**
     * 登录请求成功后续处理
     *
     * @param context           上下文
     * @param isRegisterFlow    是否是注册流程
     * @param isPhoneQuickLogin 是否是手机号一键登录，是则不在此回传登录信息
     * @param response          响应结果
     * @param resultListener    登录结果监听
     */
    public static void onLoginRequestSuccess(Context context, boolean isRegisterFlow,boolean isPhoneQuickLogin, String response,ZSResultListener resultListener) {
        // The whole body sits in one try. A missing key such as "uid", or a realnamelimit3 value
        // that is not valid JSON, lands in the catch below, which fails the listener.
        try {
            // 当前系统时间
            GameInfo.getInstance().setLogintime2(System.currentTimeMillis());
            // The login time and memory are recorded before parsing, so they update even for
            // failed or malformed replies.
            GameInfo.getInstance().setLoginmemory2(OutilTool.getMemory(context));

            JSONObject json = new JSONObject(response);
            // getBoolean throws if "status" is absent, which sends control to the catch. On false
            // the method stores status "0" and the info text, empties the token and password, sets
            // age to -1, shows the info, optionally reports a failed registration, fails the
            // listener and returns.
            if (!json.getBoolean("status")) {
                GameInfo.getInstance().setStatus("0");
                GameInfo.getInstance().setLoginResult(json.getString("info"));
                GameInfo.getInstance().setToken("");//登录不成功，清空token
                GameInfo.getInstance().setPassword("");
                GameInfo.getInstance().setAge(-1);
                // The one-argument variant is used here so the listener is not notified twice.
                // onFailure is called explicitly below, after the optional registration report.
                showActionDialog(json.getString("info"));
                if (isRegisterFlow){
                    onRegisterEventReport(context, false);
                }
                if (resultListener != null){
                    resultListener.onFailure(json.getString("info"));
                }
                // Sent for a parsed failure just as at the end of the success path. The catch
                // branch sends none.
                RequestManager.getInstance().statisticsLoginPower(null);
                return;
            }else {
                GameInfo.getInstance().setStatus("1");
            }

            JSONObject infoJson = json.getJSONObject("info");
            // realnamelimit3 is read as a string and parsed again. The field must hold JSON object
            // text, or the parse throws into the catch.
            JSONObject realnamelimit3 = new JSONObject(infoJson.getString("realnamelimit3"));
            String uid = infoJson.getString("uid");
            String account;
            // Prefers the phone as the displayed account when it is neither empty nor the text
            // "null". Example: phone "null" and account "abc" give account "abc", and the stored
            // phone keeps its earlier reset value.
            if (!"null".equals(infoJson.getString("phone")) && !infoJson.getString("phone").isEmpty()) {
                account = infoJson.getString("phone");
                GameInfo.getInstance().setPhone(account);
            }else {
                account = infoJson.getString("account");
            }

            // res is a reduced copy of the reply. It carries status, flag and url, and its info
            // holds only uid and the chosen account, with the token left out. json.get throws if
            // flag or url is missing.
            HashMap<String, Object> res = new HashMap<>();
            res.put("status", json.get("status"));
            res.put("flag", json.get("flag"));
            res.put("url", json.get("url"));

            HashMap infoMap = new HashMap<>();
            infoMap.put("uid", infoJson.get("uid"));
            infoMap.put("account", account);
            res.put("info", infoMap);

            String formatParamJson = OutilTool.mapToJson(res);
            GameInfo.getInstance().setLoginResult(formatParamJson);

            // 输出参数赋值
            Bundle bundle = new Bundle();
            // The listener's Bundle carries the displayed account, possibly the phone, as both
            // name and account. optInt gives is_new as 0 when it is absent.
            bundle.putString("uid", infoJson.getString("uid"));
            bundle.putString("name", account);
            bundle.putString("account", account);
            bundle.putString("token", infoJson.getString("token"));
            bundle.putString("phone", infoJson.getString("phone"));
            bundle.putString("realNameLimitData", realnamelimit3.toString());
            bundle.putInt("is_new", infoJson.optInt("is_new"));

            // GameInfo receives the server's raw account field, not the displayed one. After a
            // phone login the Bundle's account is the phone while GameInfo holds the account name,
            // and the latter is what onLoginCallBack saves.
            GameInfo.getInstance().setAccount(infoJson.getString("account"));
            GameInfo.getInstance().setUid(infoJson.getString("uid"));
            GameInfo.getInstance().setToken(infoJson.getString("token"));
            // optInt yields 0 when realnamelimit is missing or not numeric.
            GamePluginHelper.getInstance().realNameLimit = infoJson.optInt("realnamelimit");

            // Reports a registration when the server marks is_new as 1 or the caller is in a
            // register flow. is_post_back defaults to 1, so a missing key means report. Example:
            // is_new 0, isRegisterFlow true and is_post_back 0 report nothing.
            if (infoJson.optInt("is_new") == 1 || isRegisterFlow) {
                //是否向渠道回传注册信息
                boolean postBackUser = infoJson.optInt("is_post_back", 1) == 1;
                LogUtil.d("注册是否向渠道回传：" + postBackUser);
                if (postBackUser){
                    onRegisterEventReport(context, true);
                }
            }
            // The listener gets the Bundle before the limit info is recorded and before
            // onLoginCallBack runs. Exceptions from those later steps still reach the catch below.
            if (resultListener != null) {
                resultListener.onSuccess(bundle);
            }
            // Receives the parsed realnamelimit3 object, is_new (0 when absent), the uid and the
            // context.
            GameTimeStatisticUtil.recordGameLimitInfo(realnamelimit3,
                    infoJson.optInt("is_new"), uid, context);
            // Phone quick login stops here and skips the event post and local save.
            if (!isPhoneQuickLogin){
                // 回传cp登录信息
                onLoginCallBack(context);
            }
            // 登录后统计权限
            RequestManager.getInstance().statisticsLoginPower(null);
        } catch (Exception e) {
            // On any exception: report a failed registration if in a register flow, show a generic
            // message, which also empties the token and sets age to -1, fail the listener with
            // that same text, and log the exception.
            if (isRegisterFlow){
                onRegisterEventReport(context, false);
            }
            showActionDialog("失败");
            if (resultListener != null) {
                resultListener.onFailure("失败");
            }
            LogUtil.e("loginRequestSuccess", "exception", e);
        }
    }

    /*
        登录完成后回传登录信息并进行后续处理
    */
    public static void onLoginCallBack(Context context) {
        // 输出参数赋值
        Bundle bundle = new Bundle();
        // The Bundle is read from GameInfo, so uid and token must already be set. Both login
        // handlers write them before calling this.
        bundle.putString("uid", GameInfo.getInstance().getUid());
        bundle.putString("token", GameInfo.getInstance().getToken());
        // needFillAccount is always true here. It is stored in GamePluginHelper and passed to
        // showMarketGameDialog.
        boolean needFillAccount = true;

        // isLoginChange selects the account-change event or the plain login event, each with code
        // 1. Red packet and VIP data are initialised only on a plain login.
        if (GamePluginHelper.getInstance().isLoginChange) {
            LogUtil.d("isChange登录完成，回传给cp uid: " + GameInfo.getInstance().getUid());
            LiveEventBusHelper.postCallbackEvent("EVENT_CHANGE_ACCOUNT_CALLBACK", 1, bundle);
        } else {
            LogUtil.d("NoChange登录完成，回传给cp uid: " + GameInfo.getInstance().getUid());
            LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 1, bundle);
            // 初始化平台红包信息
            GamePluginHelper.getInstance().initRedPacket(context);
            // 初始化多平台vip数据
            GamePluginHelper.getInstance().initVipSdkInfo(context);
        }

        //保存账号信息到本地
        SPUtils.putLastUser(context, GameInfo.getInstance().getAccount(), GameInfo.getInstance().getPassword(), GameInfo.getInstance().getPhone(), GameInfo.getInstance().getToken(), GameInfo.getInstance().getUid());
        //保存用户登录成功列表信息
        UserInfoBean userInfoBean = new UserInfoBean();
        // The list entry holds account, password, phone and token. Unlike putLastUser, it is not
        // given the uid.
        userInfoBean.setAccount(GameInfo.getInstance().getAccount());
        userInfoBean.setUpwd(GameInfo.getInstance().getPassword());
        userInfoBean.setPhone(GameInfo.getInstance().getPhone());
        userInfoBean.setToken(GameInfo.getInstance().getToken());//token也保存进去
        SPUtils.putUserToList(context, userInfoBean);
        // The follow-up steps run in a fixed order: cloud login event, push alias binding,
        // post-back of failed orders, then the needFillAccount flag, login statistics, device
        // record and the age request.
        CloudGameEvent.getInstance().loginSuccess(context);
        // 绑定推送别名
        RyPushHelper.getInstance().bindAlias(context);
        // 失败订单回传，防止漏单
        RequestManager.getInstance().orderFailPostBack();
        // Must be stored before showMarketGameDialog below, which receives the same value.
        GamePluginHelper.getInstance().needFillAccount = needFillAccount;
        // 登陆时，统计登录信息到我们服务器
        RequestManager.getInstance().statisticsLoginInfo(null);
        // 设备监测上报
        DeviceMonitorUtil.recordDevice(context, GameInfo.getInstance().getUid(), GameInfo.getInstance().getIdfa());
        // 调接口获取年龄，用于防沉迷
        RequestManager.getInstance().getUserAge(context, GameInfo.getInstance().getUid());
        // The float view and the unread-message request happen only off the union platform and
        // when isShowFloatView is set. userHideFloatView is only logged here.
        if (!GameInfo.getInstance().isUnionPlatform() && GamePluginHelper.getInstance().isShowFloatView) {
            LogUtil.d("isShowFloatView", "userHideFloatView: " + GamePluginHelper.getInstance().userHideFloatView);
            // 显示悬浮球
            GamePluginHelper.getInstance().showFloat(context);
            // 获取未读消息数量
            RequestManager.getInstance().getMessageUnread(null);
        }
        // 欢迎弹窗
        DialogHelper.getInstance().showWelcomeDialog(context);
        //新的控制图片海报弹窗
        DialogHelper.getInstance().showNewPicturePosterDialog(context, 1, false);
        // 营销弹窗与绑定手机号提示
        DialogHelper.getInstance().showMarketGameDialog(context, needFillAccount);
        // All four dialogs are requested on every login callback, in this order: welcome, picture
        // poster (1, false), market, then phone binding.
        DialogHelper.getInstance().showBandingPhone(context);

    }

    /**
     * 调用多平台登录接口
     *
     * @param params            统一的请求参数
     * @param id                渠道id
     * @param token             渠道token
     * @param extra             渠道特殊参数
     * @param platformCallback  Callback
     */
    public static void loginUnion(RequestParams params, String id, String token, String extra, final PlatformLoginCallback platformCallback) {
        // Timeout and error each post EVENT_LOGIN_CALLBACK with code 2 and an errorMessage, then
        // pass the raw response to onFailure. platformCallback is never null-checked, so it must
        // not be null.
        RequestManager.getInstance().loginUnionRequest(params, id, token, extra, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                onLoginUnionCallback(response, platformCallback);
            }

            @Override
            public void onRequestTimeout(String response) {
                LogUtil.e("loginUnion onRequestTimeout", response);
                Bundle bundle = new Bundle();
                bundle.putString("errorMessage", "登录超时");
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, bundle);
                platformCallback.onFailure(response);
            }

            @Override
            public void onRequestError(String response) {
                LogUtil.e("loginUnion onRequestError", response);
                Bundle bundle = new Bundle();
                bundle.putString("errorMessage", "登录失败");
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, bundle);
                platformCallback.onFailure(response);
            }
        }, true);
    }

    /**
     * 多平台登录后续处理
     *
     * @param response          响应结果
     * @param platformCallback  callback
     */
    private static void onLoginUnionCallback(String response, final PlatformLoginCallback platformCallback) {
        // 记录登录时间
        GameInfo.getInstance().setLogintime2(System.currentTimeMillis());

        // Only JSONException is caught. Other runtime exceptions propagate out of the request
        // callback.
        try {
            JSONObject json = new JSONObject(response);
            //登陆成功
            if (json.getBoolean("status")) {

                // Only token and uid are written here. onLoginCallBack reads the other fields it
                // saves, such as account and phone, from whatever GameInfo already holds.
                JSONObject infoJson = json.getJSONObject("info");
                GameInfo.getInstance().setToken(infoJson.getString("token"));
                GameInfo.getInstance().setUid(infoJson.getString("uid"));
                // getString throws if puid is missing, which happens before the login event is
                // posted.
                String puid = infoJson.getString("puid");
                LogUtil.i("---------- 登录成功 ----------");
                GameInfo.getInstance().setLoginResult("多平台登陆成功" + response);
                // The login event is posted with the current uid and token before
                // registerRyAccountByUnion is started for a new user.
                onLoginCallBack(GameInfo.getInstance().getContext());
                // 需要注册
                if (infoJson.getInt("is_new") == 1) {
                    registerRyAccountByUnion(puid);
                }
                // 登陆时，统计登录信息到我们服务器
                RequestManager.getInstance().statisticsLoginInfo(null);
                // The caller receives the whole reply object, not the reduced map used by the
                // other handler.
                platformCallback.onSuccess(json);
            } else {
                // On a false status: post the failure event with code 2, fail the callback, then
                // show the server's info. showActionDialog also empties the token and sets age to
                // -1.
                LogUtil.e("platformLogin onLoginUnionCallback", "loginStatus: false");
                Bundle bundle = new Bundle();
                bundle.putString("errorMessage", "登录失败");
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, bundle);
                platformCallback.onFailure("登录失败");
                showActionDialog(json.getString("info"));
            }
        } catch (JSONException e) {
            // For a parse error the callback receives the exception message, while the toast shows
            // a fixed text.
            LogUtil.e("platformLogin onLoginUnionCallback", e);
            Bundle bundle = new Bundle();
            bundle.putString("errorMessage", "登录失败");
            LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, bundle);
            platformCallback.onFailure(e.getMessage());
            showActionDialog("登录失败");
        }
    }

    /**
     * 通过多平台UId注册账号
     *
     * @param puid 渠道用户id
     */
    public static void registerRyAccountByUnion(String puid) {
        // Sends the uid and token that GameInfo currently holds, which onLoginUnionCallback set
        // just before, together with the channel puid. The trailing argument is false.
        RequestManager.getInstance().registerRequest(GameInfo.getInstance().getUid(), puid, GameInfo.getInstance().getToken(),
                new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String response) {
                        // 记录登录时间与内存
                        GameInfo.getInstance().setLogintime2(System.currentTimeMillis());
                        // Time and memory are recorded before parsing, whatever the status.
                        GameInfo.getInstance().setLoginmemory2(OutilTool.getMemory(GameInfo.getInstance().getContext()));
                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.getBoolean("status")) {
                                // 注册成功
                                GameInfo.getInstance().setStatus("1");
                                JSONObject jsonChild = json.getJSONObject("info");

                                // Unlike the login handler's reduced copy, this map keeps password
                                // and token alongside uid and account.
                                HashMap infoMap = new HashMap<>();
                                infoMap.put("uid", jsonChild.get("uid"));
                                infoMap.put("account", jsonChild.get("account"));
                                infoMap.put("password", jsonChild.get("password"));
                                infoMap.put("token", jsonChild.get("token"));

                                HashMap<String, Object> res = new HashMap<>();
                                res.put("status", json.get("status"));
                                res.put("flag", json.get("flag"));
                                res.put("url", json.get("url"));
                                res.put("info", infoMap);

                                String formatParamJson = OutilTool.mapToJson(res);

                                GameInfo.getInstance().setLoginResult(formatParamJson);
                                Bundle bundle = new Bundle();
                                bundle.putString("uid", jsonChild.getString("uid"));
                                bundle.putString("token", jsonChild.getString("token"));
                                // Overwrites the GameInfo account, uid and token with the values
                                // from the registration reply.
                                GameInfo.getInstance().setAccount(jsonChild.getString("account"));
                                GameInfo.getInstance().setUid(jsonChild.getString("uid"));
                                GameInfo.getInstance().setToken(jsonChild.getString("token"));
                                //带有统计登陆信息，我们自己服务器记录的接口
                                RequestManager.getInstance().statisticsLoginInfo(null);
                            } else {
                                // On a false status: store "0" and the info text, and clear the
                                // role info. The permission statistics below still run.
                                GameInfo.getInstance().setStatus("0");
                                GameInfo.getInstance().setLoginResult(json.getString("info"));
                                GameInfo.getInstance().clearRoleInfo();
                            }
                            // 统计权限
                            RequestManager.getInstance().statisticsLoginPower(null);
                        } catch (JSONException e) {
                            // A parse error is only printed, and no statistics are sent.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestError(String response) {

                    }

                    @Override
                    public void onRequestTimeout(String response) {

                    }
                }, false);
    }

    /***
     * 获取手机短信验证码
     *
     * @param activity
     * @param scene     验证码类型/type
     * @param phoneNum
     */
    public static void getSMSCode(Context activity, String scene, String phoneNum) {
        // phoneNum is trimmed before sending, so it must not be null. The first argument is empty,
        // and the device id and scene follow.
        RequestManager.getInstance().getSMSCode("", phoneNum.trim(), OutilInfo.getZsAndroidId(), scene, new RequestCallBack() {
            @Override
            public void onRequestTimeout(String response) {
                showActionDialog("网络超时");
            }

            @Override
            public void onRequestSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Every outcome goes through showActionDialog. Besides the toast, it also
                    // empties the GameInfo token and sets age to -1. The server's info is shown
                    // whatever the status.
                    showActionDialog(result.getString("info"));
                } catch (JSONException e) {
                    showActionDialog("验证码获取失败");
                }
            }

            @Override
            public void onRequestError(String response) {
                showActionDialog("网络出错误，请重试");
            }
        }, true);
    }

    /**
     * 用Toast提示信息，并清空token与年龄
     */
    public static void showActionDialog(String info) {
        // This variant is used where the caller notifies any listener itself.
        Toaster.show(info);
        //清空token，视为未登录
        GameInfo.getInstance().setToken("");
        GameInfo.getInstance().setAge(-1);
    }

    /**
     * 带结果监听的 showActionDialog 方法
     */
    public static void showActionDialog(String info, ZSResultListener resultListener) {
        Toaster.show(info);
        //清空token，视为未登录
        GameInfo.getInstance().setToken("");
        GameInfo.getInstance().setAge(-1);
        // A null listener is allowed. The toast and the token and age reset happen either way.
        if (resultListener != null) {
            resultListener.onFailure(info);
        }
    }

    /**
     * 多平台登录回调
     */
    public interface PlatformLoginCallback {

        /**
         * 登录成功后回调
         * @param data
         */
        void onSuccess(JSONObject data);

        /**
         * 登录失败后回调
         * @param response
         */
        void onFailure(String response);
    }

}
