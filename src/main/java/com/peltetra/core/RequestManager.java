/*
 * Client for the platform's HTTP interface, used as a lazy singleton. Each public method builds
 * form parameters and hands them to send, which adds the identity fields from GameInfo, may show a
 * wait dialog, posts on a pooled thread and delivers the result on the main thread through
 * RequestCallBack. Statistics calls go through stat, which sends everything to the one STATISTICS
 * path with an event name and role fields. Statistics that fail are queued in
 * GamePluginHelper.runTasks for resending through sendRequestQueus. Then wraps a callback so a
 * method can process a successful response before passing it on.
 */
package com.peltetra.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.calleVik.view.com.RyWaitProgressDialog;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ZS_tongji_onlie_server;
import com.peltetra.msdk.api.RunTask;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.rzm.downloadlibrary.utils.Md5Utils;
import com.soldano.cloud.CloudGameEvent;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.report.ReportHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台接口请求：表单 POST 到 GameInfo.getBaseUrl() + 路径，后台线程执行，回调在主线程
 */
public class RequestManager {
    private static RequestManager instance;
    /**
     * Each request runs its whole connection on a pooled thread, so the number of threads grows
     * with the number of requests in flight.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback and the wait dialog's dismissal happen on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestManager() {
    }

    /**
     * synchronized so two threads asking at the same time cannot create two instances.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** 小写十六进制 MD5 */
    public static String getMd5(String s) {
        return Md5Utils.md5(s);
    }

    /** 上报在线状态，并启动/停止在线统计服务 */
    public void statisticsOnline(boolean online, Context context) {
        // The online state is reported even when context is null; only the service handling needs
        // a context.
        stat("online", params(null, "state", online ? "1" : "0"), null);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ZS_tongji_onlie_server.class);
        // Going offline stops the service unconditionally, while going online starts it only when
        // isServiceRunning reports it is not already running.
        if (!online) {
            context.stopService(intent);
        } else if (!ZS_tongji_onlie_server.isServiceRunning()) {
            context.startService(intent);
        }
    }

    public void initRequest(String signMd5, RequestCallBack cb, boolean showLoading) {
        send(OutilString.INIT, params(null, "sign", signMd5), cb, showLoading, true);
    }

    public void statisticsLoginView(RequestCallBack cb, boolean flag) {
        stat("login_view", params(null, "flag", flag ? "1" : "0"), cb);
    }

    /** 询问服务端当前版本是否有补丁（只记录结果，不加载补丁） */
    public void getHotfixPatch() {
        send(OutilString.HOTFIX, null, new Then(null) {
            @Override
            void handle(String result) {
                // The response is only logged; nothing is stored or applied.
                LogUtil.d("getHotfixPatch", result);
            }
        }, false, true);
    }

    /** 按实名记录获取年龄，写入 GameInfo */
    public void getUserAge(Context context, String uid) {
        send(OutilString.USER_AGE, params(null, "uid", uid), new Then(null) {
            @Override
            void handle(String result) throws Exception {
                JSONObject json = new JSONObject(result);
                // A reply with status false or missing leaves the stored age unchanged; a reply
                // without info.age throws inside handle and is only logged by Then.
                if (json.optBoolean("status")) {
                    GameInfo.getInstance().setAge(json.getJSONObject("info").getInt("age"));
                }
            }
        }, false, true);
    }

    /** 只组装参数，由 sendErrorLog 发送 */
    public HashMap<String, String> statisticsSdkBug(String message) {
        // The time field is whole seconds since the epoch, and the map is returned without being
        // sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "sdk_bug");
        map.put("message", message);
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    public void sendErrorLog(Context context, String platform, RequestParams params) {
        // params copies the caller's RequestParams, so adding platform does not change the object
        // passed in.
        stat("error_log", params(params, "platform", platform), null);
    }

    public void sendHttpError(String message) {
        stat("http_error", params(null, "message", message), null);
    }

    public void statisticsLoginEntry(RequestCallBack cb) {
        stat("login_server", params(null), cb);
    }

    public void getVipUrl() {
        send(OutilString.VIP_URL, null, new Then(null) {
            @Override
            void handle(String result) throws Exception {
                JSONObject json = new JSONObject(result);
                if (json.optBoolean("status")) {
                    // An empty url sets openVipUrl to false; a reply with status false leaves both
                    // fields as they were.
                    String url = json.getJSONObject("info").optString("url");
                    GamePluginHelper.getInstance().vipUrl = url;
                    GamePluginHelper.getInstance().openVipUrl = !TextUtils.isEmpty(url);
                }
            }
        }, false, true);
    }

    public void statisticsCreateRole(RequestCallBack cb) {
        stat("create_role", params(null), cb);
    }

    public void statisticsLevel(RequestCallBack cb) {
        stat("role_level", params(null), cb);
    }

    public void statisticsLoginEntryBefore(RequestCallBack cb) {
        stat("login_server_before", params(null), cb);
    }

    public void statisticsLogingame_view(RequestCallBack cb) {
        stat("enter_game_view", params(null), cb);
    }

    public void sendShareSuccess(boolean success) {
        stat("share", params(null, "success", success ? "1" : "0"), null);
    }

    /** 逐张上传图片（Base64） */
    public void uploadPhoto(Context context, Uri[] uris) {
        // A null array does nothing, and an empty one sends nothing.
        if (uris == null) {
            return;
        }
        for (Uri uri : uris) {
            try {
                // Each image is read whole into memory and sent as its own request; a failure
                // reading one image is logged and the loop goes on with the next.
                byte[] bytes = readAll(context.getContentResolver().openInputStream(uri));
                // NO_WRAP keeps the Base64 text on one line, so it goes out as a single form
                // value.
                send(OutilString.UPLOAD_PHOTO, params(null, "image", Base64.encodeToString(bytes, Base64.NO_WRAP)), new Then(null) {
                    @Override
                    void handle(String result) {
                        LogUtil.d("uploadPhoto", result);
                    }
                }, false, true);
            } catch (Exception e) {
                LogUtil.e("uploadPhoto", String.valueOf(uri), e);
            }
        }
    }

    public void getMiniGame(String type, RequestParams params, RequestCallBack cb) {
        send(OutilString.MINI_GAME, params(params, "type", type), cb, false, true);
    }

    public void statisticsNode(int node) {
        stat("node", params(null, "node", String.valueOf(node)), null);
    }

    /** 本设备登录过的账号 */
    public void getAccountByDevice(Activity activity, RequestCallBack cb) {
        send(OutilString.DEVICE_ACCOUNT, null, cb, false, true);
    }

    /** 本月已充值金额 */
    public void getBanshufuData(RequestCallBack cb) {
        send(OutilString.FAKE_PAY_GET, null, cb, false, true);
    }

    public void setBanshufuData(int money, RequestCallBack cb) {
        send(OutilString.FAKE_PAY_SET, params(null, "money", String.valueOf(money)), cb, false, true);
    }

    public void loginRegist(String account, String encryptedPwd, RequestCallBack cb, boolean showLoading, boolean isRegisterFlow) {
        send(OutilString.REGISTER, params(null, "account", account, "password", encryptedPwd), cb, showLoading, true);
    }

    /** 第三方登录：openid 为微信 appid，code 为授权码 */
    public void loginThirdRequest(RequestParams params, String openId, String type, String accessToken, RequestCallBack cb, boolean showLoading) {
        send(OutilString.LOGIN_THIRD, params(params, "openid", openId, "type", type, "code", accessToken), cb, showLoading, true);
    }

    /** loginType 1 账号密码，2 手机验证码（flag 为验证码），3 token 登录（ip 为 token） */
    public void loginRequest(int loginType, String account, String encryptedPwd, String flag, String ip, RequestCallBack cb, boolean showLoading) {
        // Fields that a login type does not use are still sent; a null value is encoded as an
        // empty string.
        send(OutilString.LOGIN, params(null, "login_type", String.valueOf(loginType), "account", account,
                "password", encryptedPwd, "flag", flag, "ip", ip), cb, showLoading, true);
    }

    public void sendRequest(String url, RequestParams params, RequestCallBack cb, boolean showLoading) {
        send(url, params, cb, showLoading, true);
    }

    public void loginPhoneAuth(String cmcToken, String encryptedPwd, String phoneToken, RequestCallBack cb) {
        send(OutilString.LOGIN_PHONE_AUTH, params(null, "token", cmcToken, "password", encryptedPwd, "phone_token", phoneToken), cb, false, true);
    }

    public void statisticsLoginPower(RequestCallBack cb) {
        stat("login_power", params(null), cb);
    }

    /** 失败订单回传：服务端列出已支付未上报的订单，逐个确认后上报支付事件（同延迟支付上报） */
    public void orderFailPostBack() {
        send(OutilString.ORDER_FAIL, null, new Then(null) {
            @Override
            void handle(String result) throws Exception {
                LogUtil.d("orderFailPostBack", result);
                // A reply without an info array throws here and Then only logs it, so no order is
                // reported.
                JSONArray orders = new JSONObject(result).getJSONArray("info");
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    // A new map for each order, captured by that order's own callback, so each
                    // report carries its own name and price.
                    final HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("goodName", order.optString("goodName"));
                    paramMap.put("currency", "RMB");
                    // money is read as an int and used both as goodPrice and as the amount sent to
                    // shouldPayReport.
                    paramMap.put("goodPrice", String.valueOf(order.getInt("money")));
                    shouldPayReport(order.getString("order"), order.getInt("money"), new Then(null) {
                        @Override
                        void handle(String report) throws Exception {
                            // Pay events are sent only when the server's answer for this order has
                            // status true.
                            if (new JSONObject(report).optBoolean("status")) {
                                ReportHelper.getInstance().onPayEvent(GameInfo.getInstance().getContext(), paramMap);
                                CloudGameEvent.getInstance().onPayEvent(GameInfo.getInstance().getContext(), paramMap);
                            }
                        }
                    });
                }
            }
        }, false, true);
    }

    /** 登录日志，成功后记录上报日期 */
    public void statisticsLoginInfo(RequestCallBack cb) {
        stat("login_info", params(null), new Then(cb) {
            @Override
            void handle(String result) {
                // Only a result of exactly "200" stores the day, formatted yyyy-MM-dd in the
                // device's default time zone; the caller's cb still gets the result either way
                // through Then.
                if ("200".equals(result)) {
                    GamePluginHelper.getInstance().lastLoginDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                }
            }
        });
    }

    /** 未读消息数，更新悬浮球红点 */
    public void getMessageUnread(RequestCallBack cb) {
        send(OutilString.MESSAGE_UNREAD, null, new Then(cb) {
            @Override
            void handle(String result) throws Exception {
                JSONObject json = new JSONObject(result);
                if (json.optBoolean("status")) {
                    // info must be an int here; a reply with status false leaves the count and the
                    // red dot as they were.
                    GamePluginHelper.getInstance().unreadCount = json.getInt("info");
                    FloatMenuView.updateRedDot(GameInfo.getInstance().getUid(), GameInfo.getInstance().getContext());
                }
            }
        }, false, true);
    }

    public void getMessageList(RequestCallBack cb) {
        send(OutilString.MESSAGE_LIST, null, cb, false, true);
    }

    public void checkPayStatus(String chState, String orderId, String gameId, RequestCallBack cb) {
        send(OutilString.PAY_STATUS, params(null, "ch_state", chState, "order_id", orderId, "gid", gameId), cb, false, true);
    }

    public void shouldPayReport(String order, int money, RequestCallBack cb) {
        send(OutilString.PAY_REPORT, params(null, "order", order, "money", String.valueOf(money)), cb, false, true);
    }

    /** 补发失败的请求，参数原样发送 */
    public void sendRequestQueus(String url, RequestParams params, RequestCallBack cb) {
        // Without identity fields the stored parameters go out as they are, and because isStat
        // needs withIdentity, a resent statistics request that fails is not queued again.
        send(url, params, cb, false, false);
    }

    public void checkToken(UserInfo user, RequestCallBack cb, boolean showLoading) {
        send(OutilString.CHECK_TOKEN, params(null, "uid", user.getUid(), "token", user.getToken()), cb, showLoading, true);
    }

    /** 返回 "0" 表示已封禁 */
    public void checkBanOff(RequestCallBack cb) {
        send(OutilString.BAN_CHECK, null, cb, false, true);
    }

    public void getRedPacketBenefitsInfo(RequestCallBack cb) {
        send(OutilString.RED_PACKET, null, cb, false, true);
    }

    public void onlineSend(RequestCallBack cb) {
        stat("heartbeat", params(null), cb);
    }

    public void loginUnionRequest(RequestParams params, String id, String token, String extra, RequestCallBack cb, boolean showLoading) {
        // The caller's params are copied first and the three channel fields are written over them.
        send(OutilString.LOGIN_UNION, params(params, "channel_id", id, "channel_token", token, "extra", extra), cb, showLoading, true);
    }

    public void registerRequest(String uid, String puid, String token, RequestCallBack cb, boolean showLoading) {
        send(OutilString.REGISTER_UNION, params(null, "uid", uid, "puid", puid, "token", token), cb, showLoading, true);
    }

    public void getSMSCode(String unknown, String phone, String deviceId, String scene, RequestCallBack cb, boolean showLoading) {
        send(OutilString.SMS_CODE, params(null, "phone", phone, "did", deviceId, "scene", scene), cb, showLoading, true);
    }

    /** 统计：同一路径，event 区分；带上角色信息 */
    private void stat(String event, RequestParams p, RequestCallBack cb) {
        GameInfo info = GameInfo.getInstance();
        // p is always a fresh object from params, so these writes never touch caller data; role
        // fields are read from GameInfo at call time.
        p.put("event", event);
        p.put("server_id", info.getServer());
        p.put("server_name", info.getServerName());
        p.put("role_id", info.getRoleId());
        p.put("role_name", info.getRoleName());
        p.put("role_level", info.getRoleLevel());
        p.put("vip", info.getVip());
        send(OutilString.STATISTICS, p, cb, false, true);
    }

    private static RequestParams params(RequestParams base, String... kv) {
        RequestParams p = new RequestParams();
        if (base != null) {
            p.putAll(base);
        }
        // Reads key-value pairs; an odd trailing key is dropped. Example: ("a","1","b") sets only
        // a=1.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    /**
     * 发送请求。withIdentity 时先放 GameInfo 身份字段，调用方参数可覆盖；统计请求返回不是 "200" 时加入补发队列
     */
    private void send(final String url, RequestParams params, final RequestCallBack cb, boolean showLoading, boolean withIdentity) {
        final RequestParams all = new RequestParams();
        // Identity fields go in first so the caller's params, added after them, override them;
        // getUserAge's uid, for example, replaces GameInfo's uid.
        if (withIdentity) {
            GameInfo info = GameInfo.getInstance();
            all.put("gid", info.getGameId());
            all.put("pkid", info.getPkId());
            all.put("pcid", info.getPcId());
            all.put("cid", info.getChannel());
            all.put("aid", info.getAdId());
            all.put("appid", info.getAppId());
            all.put("pid", info.getPlatform());
            all.put("osid", info.getOsid());
            all.put("sdkver", info.getVersion());
            all.put("uid", info.getUid());
            all.put("token", info.getToken());
            all.put("did", OutilInfo.getZsAndroidId());
            all.put("pdata", info.getPdata());
        }
        if (params != null) {
            all.putAll(params);
        }
        // Only requests to the STATISTICS path built with identity fields count as statistics for
        // queueing.
        final boolean isStat = withIdentity && OutilString.STATISTICS.equals(url);
        // A url starting with "http", which includes https, is used as it is; anything else is
        // appended to the base url.
        final String fullUrl = url.startsWith("http") ? url : GameInfo.getInstance().getBaseUrl() + url;
        // A one-element array lets the inner main-thread runnable reach the dialog created here.
        final RyWaitProgressDialog[] loading = new RyWaitProgressDialog[1];
        if (showLoading) {
            // The dialog needs a live activity; if the top one is missing or finishing, the
            // request runs without a dialog.
            Context context = OutilTool.getTopActivity(GameInfo.getInstance().getContext());
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                loading[0] = new RyWaitProgressDialog(context);
                loading[0].show();
            }
        }
        LogUtil.d("request", fullUrl);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error;
                boolean timeout = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    // Connecting gives up after 10 s and reading after 15 s, and both end up as a
                    // timeout callback.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(all).getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    // Prepared for any code; when the code is not 200, body stays null and this
                    // message, e.g. "网络错误(500)", reaches onRequestError.
                    error = "网络错误(" + code + ")";
                    if (code == HttpURLConnection.HTTP_OK) {
                        // The response body is read fully as UTF-8, and readAll closes the stream.
                        body = new String(readAll(conn.getInputStream()), "UTF-8");
                    }
                    conn.disconnect();
                } catch (SocketTimeoutException e) {
                    timeout = true;
                    error = "网络超时，请稍后重试";
                } catch (IOException e) {
                    error = "网络错误，请检查网络连接";
                }
                // Copied into finals so the main-thread runnable can use them.
                final String result = body;
                final String message = error;
                final boolean isTimeout = timeout;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed first, whatever the outcome, and only if it is still showing.
                        if (loading[0] != null && loading[0].isShowing()) {
                            loading[0].dismiss();
                        }
                        // Any statistics result other than exactly "200", including a network
                        // failure where the result is null, queues the same url and full parameter
                        // set for a retry.
                        if (isStat && !"200".equals(result)) {
                            GamePluginHelper.getInstance().runTasks.add(new RunTask(url, all, 1));
                        }
                        // A null callback is allowed; the request still runs and statistics still
                        // queue.
                        if (cb == null) {
                            return;
                        }
                        // Any 200 response counts as success here, even when its body has status
                        // false; callers check that themselves.
                        if (result != null) {
                            cb.onRequestSuccess(result);
                        } else if (isTimeout) {
                            cb.onRequestTimeout(message);
                        } else {
                            cb.onRequestError(message);
                        }
                    }
                });
            }
        });
    }

    private static String encode(Map<String, String> map) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Null values become empty strings. Example: {a="x y", b=null} gives "a=x+y&b=", in
            // the map's iteration order.
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return builder.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4 KB chunks until the end of the stream, then closes the input.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** 先处理结果再转给调用方（可为 null） */
    private abstract static class Then implements RequestCallBack {
        /**
         * May be null, in which case results are only handled and logged.
         */
        private final RequestCallBack next;

        Then(RequestCallBack next) {
            this.next = next;
        }

        abstract void handle(String result) throws Exception;

        @Override
        public void onRequestSuccess(String result) {
            // Exceptions from handle, such as JSON parse errors, are logged and do not stop the
            // result from being forwarded.
            try {
                handle(result);
            } catch (Exception e) {
                LogUtil.e("RequestManager", result, e);
            }
            if (next != null) {
                next.onRequestSuccess(result);
            }
        }

        @Override
        public void onRequestError(String error) {
            // Errors and timeouts skip handle; they are logged and passed on unchanged.
            LogUtil.d("RequestManager", error);
            if (next != null) {
                next.onRequestError(error);
            }
        }

        @Override
        public void onRequestTimeout(String timeout) {
            LogUtil.d("RequestManager", timeout);
            if (next != null) {
                next.onRequestTimeout(timeout);
            }
        }
    }
}
