/*
 * Implements the platform side of BaseSDKCore and reports results through LiveEventBusHelper
 * callback events, with code 1 for success and 2 for failure. Init reports success at once, and
 * both login and account change open the traditional login dialog. Payment runs in three steps.
 * First an order is created on the server. Then the returned cashier page is shown in a
 * half-screen web dialog. When that dialog is dismissed, the server is asked for the order status
 * and the pay result is posted.
 */
package com.peltetra.msdk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calleVik.view.RyFakePayDialog;
import com.calleVik.view.RyTraditionalLoginDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.db.ReportPayBean;
import com.peltetra.db.ReportPayDao;
import com.peltetra.means.OutilString;
import com.peltetra.msdk.api.listener.FakePayResultListener;
import com.peltetra.msdk.http.RequestParams;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.LiveEventBusHelper;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * SDK 入口（自有平台）
 */
public class ZSwanCore extends BaseSDKCore {
    /**
     * Created on the first getInstance call; the private constructor keeps it the only instance.
     */
    private static ZSwanCore instance;

    private ZSwanCore() {
    }

    public static ZSwanCore getInstance() {
        if (instance == null) {
            instance = new ZSwanCore();
        }
        return instance;
    }

    @Override
    void initPlatform(Context context) {
        // Posts init success (code 1) right away with an empty bundle; nothing else is set up
        // here.
        LiveEventBusHelper.postCallbackEvent("EVENT_INIT_CALLBACK", 1, new Bundle());
    }

    @Override
    void loginPlatform(Context context) {
        // Login and account change pass the same true flag, so both open the same dialog.
        new RyTraditionalLoginDialog(context, true).show();
    }

    @Override
    void changeAccountPlatform(Context context) {
        new RyTraditionalLoginDialog(context, true).show();
    }

    /**
     * 创建订单后打开收银台，收银台关闭时查询支付结果
     */
    @Override
    void payPlatform(final Context context, final HashMap<String, String> map) {
        // Copies the order fields into a new RequestParams, so the caller's map keeps uid and
        // token and can still be read later for the stored order's goods fields.
        RequestParams params = new RequestParams();
        params.putAll(map);
        // 订单属于已登录用户：uid、token 由 RequestManager 按当前会话填入
        params.remove("uid");
        params.remove("token");
        RequestManager.getInstance().sendRequest(OutilString.CREATE_ORDER, params, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A false or missing status means the order was refused. The info field then
                    // holds the error text that is sent in the pay callback.
                    if (!json.optBoolean("status")) {
                        payFail(json.optString("info"));
                        return;
                    }
                    // On success info is an object. If orderId, order or pay_url is missing,
                    // getString throws and the catch reports a generic order-creation failure.
                    JSONObject info = json.getJSONObject("info");
                    final String orderId = info.getString("orderId");
                    // When delay_report is 1, the order is saved locally through ReportPayDao and
                    // the plugin's isReport flag is set to "1". good_num defaults to 1 and money
                    // to 0 when absent.
                    if (info.optInt("delay_report") == 1) {
                        new ReportPayDao(context).insertReportPayData(new ReportPayBean(orderId, info.getString("order"),
                                info.optString("pay_type"), System.currentTimeMillis(), map.get("goodDesc"), map.get("goodName"),
                                map.get("goodId"), info.optInt("good_num", 1), info.optInt("money")));
                        GamePluginHelper.getInstance().isReport = "1";
                    }
                    RyHalfScreenWebDialog cashier = new RyHalfScreenWebDialog(context, info.getString("pay_url"));
                    // Dismissal is the only trigger for the status check, whether the user paid,
                    // cancelled or just closed the page. The pay result is therefore always
                    // decided by the server reply, never by the page.
                    cashier.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            checkPay(orderId);
                        }
                    });
                    cashier.show();
                } catch (Exception e) {
                    payFail("订单创建失败");
                }
            }

            @Override
            public void onRequestError(String error) {
                payFail(error);
            }

            @Override
            public void onRequestTimeout(String timeout) {
                payFail(timeout);
            }
        }, true);
    }

    private void checkPay(String orderId) {
        // orderId is passed as both the first and the second argument.
        RequestManager.getInstance().checkPayStatus(orderId, orderId, GameInfo.getInstance().getGameId(), new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only status true with info exactly "1" counts as paid. Any other reply, or a
                    // body that fails to parse, falls through to the failure below.
                    if (json.optBoolean("status") && "1".equals(json.optString("info"))) {
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 1, new Bundle());
                        return;
                    }
                } catch (Exception e) {
                    // 按未支付处理
                }
                payFail("支付未完成");
            }

            @Override
            public void onRequestError(String error) {
                payFail(error);
            }

            @Override
            public void onRequestTimeout(String timeout) {
                payFail(timeout);
            }
        });
    }

    /**
     * Every failure path ends here: it posts pay code 2 with the message under errorMessage.
     */
    private void payFail(String message) {
        Bundle data = new Bundle();
        data.putString("errorMessage", message);
        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, data);
    }

    @Override
    public void fakePay(Context context, HashMap<String, String> map, FakePayResultListener fakePayResultListener) {
        // Runs the base class handling first, then shows the dialog that reports to
        // fakePayResultListener.
        super.fakePay(context, map, fakePayResultListener);
        new RyFakePayDialog(context, map, fakePayResultListener).show();
    }
}
