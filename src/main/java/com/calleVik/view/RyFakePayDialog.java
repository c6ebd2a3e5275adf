/*
 * Shows a purchase confirmation dialog with the goods name and amount from the info map. On
 * confirm, it fetches this month's paid total from the server and checks it, with the user's age,
 * against age-tiered limits before the purchase may go ahead. A rejected check shows a tip toast
 * and reports onFailed. An allowed one goes through paySuccess, which records the amount with the
 * server and reports onSuccess or onFailed when that request answers. Closing with btnClose also
 * reports onFailed, and every listener call hands back the map given to the constructor.
 */
package com.calleVik.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldano.common.toast.Toaster;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.listener.FakePayResultListener;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyComDialog;
import com.calleVik.view.com.click.OnLimitClickListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷支付dialog
 */
public class RyFakePayDialog extends RyComDialog {
    private Context mContext;
    /**
     * Read for the "goodName" and "money" keys, and passed unchanged to every listener callback.
     */
    private HashMap<String, String> mInfos;
    private FakePayResultListener mFakePayResultListener;
    /**
     * ageTips is shown under age 8, singleTips when one amount passes the single-purchase cap, and
     * monthTips when this month's total plus the amount passes the monthly cap.
     */
    private String ageTips = "您当前处于防沉迷保护中，我们无法为您提供充值服务。";
    private String singleTips = "您当前处于防沉迷保护中，本次充值已超过单笔充值限制，请您调整充值金额。";
    private String monthTips = "您当前处于防沉迷保护中，您本月充值已超过月度充值限制，无法继续充值。";

    public RyFakePayDialog(Context context, HashMap<String, String> infos, FakePayResultListener fakePayResultListener) {
        super(context);
        mContext = context;
        mInfos = infos;
        mFakePayResultListener = fakePayResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches are ignored, which leaves btnClose as the on-screen way to close the
        // dialog.
        setCanceledOnTouchOutside(false);
        // Style, layout and view ids are looked up by name at runtime through OutilTool, so
        // resources with exactly these names must exist.
        getContext().setTheme(OutilTool.getIdByName("ry_PAYDialog","style",mContext));
        setContentView(OutilTool.getIdByName("ry_fake_pay_dialog","layout",mContext));
        Button btnClose = findViewById(OutilTool.getIdByName("btnClose","id",mContext));
        Button btnConfirm = findViewById(OutilTool.getIdByName("btnConfirm","id",mContext));
        TextView tvTitle = findViewById(OutilTool.getIdByName("tvTitle","id",mContext));
        TextView tvMoney = findViewById(OutilTool.getIdByName("tvMoney","id",mContext));

        //商品名称
        String goodName = mInfos.get("goodName");
        //金额
        String money = mInfos.get("money");

        tvTitle.setText("充值" + goodName);
        tvMoney.setText(money);

        btnClose.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                // The isShowing guard keeps a click after dismissal from reporting onFailed a
                // second time.
                if (isShowing()){
                    dismiss();
                    mFakePayResultListener.onFailed(mInfos);
                }
            }
        });

        btnConfirm.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                // The age and limit checks run only after the server answers with the amount
                // already paid this month.
                RequestManager.getInstance().getBanshufuData(new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String data) {
                        // Closed before the answer came: close has already reported onFailed.
                        if (!isShowing()) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(data);
                            //本月已充值金额
                            int monthPaid = json.optInt("info",0);
                            int age = ZSwanCore.getInstance().getUserAge();
                            // Tiers: under 8 can never pay, 8–15 has caps of 200 a month and 50
                            // per purchase, 16–17 has 400 and 100, and 18 or over is let through.
                            if (age < 8){
                                Toaster.show(ageTips);
                                mFakePayResultListener.onFailed(mInfos);
                            }else{
                                // A null money counts as 0. Non-numeric text throws
                                // NumberFormatException, which is caught below, where only a toast
                                // and a log follow and the dialog stays open.
                                double dMoney = Double.parseDouble(money != null ? money : "0");
                                if (age < 16){
                                    //8岁选项
                                    if (monthPaid + dMoney > 200){
                                        Toaster.show(monthTips);
                                        mFakePayResultListener.onFailed(mInfos);
                                    }else if (dMoney > 50){
                                        Toaster.show(singleTips);
                                        mFakePayResultListener.onFailed(mInfos);
                                    }else{
                                        paySuccess();
                                    }
                                }else if (age < 18) {
                                    //16岁选项
                                    if (monthPaid + dMoney > 400){
                                        Toaster.show(monthTips);
                                        mFakePayResultListener.onFailed(mInfos);
                                    }else if (dMoney > 100){
                                        Toaster.show(singleTips);
                                        mFakePayResultListener.onFailed(mInfos);
                                    }else{
                                        paySuccess();
                                    }
                                }else{
                                    //18岁的情况 直接给成功
                                    paySuccess();
                                }
                            }
                            // Dismissed after every branch, including one where paySuccess has
                            // only started its request, so the result of an allowed purchase
                            // reaches the listener after the dialog is gone.
                            dismiss();
                        } catch (JSONException | NumberFormatException e) {
                            Toaster.show("支付发生错误，请稍后再试");
                            LogUtil.e("fakePay",e);
                        }

                    }

                    // An error or timeout only shows its message, and the dialog stays open so
                    // confirm can be pressed again.
                    @Override
                    public void onRequestError(String error) {
                        Toaster.show(error);
                    }

                    @Override
                    public void onRequestTimeout(String timeout) {
                        Toaster.show(timeout);
                    }
                });
            }
        });
    }

    /**
     * Parses the amount again on its own. A parse failure reports onFailed right away, without a
     * server call.
     */
    private void paySuccess(){
        String money = mInfos.get("money");

        double dMoney = 0;
        try {
            dMoney = Double.parseDouble(money != null ? money : "0");
        } catch (NumberFormatException e) {
            Toaster.show("支付发生错误，请稍后再试");
            LogUtil.e("fakePay",e);
            mFakePayResultListener.onFailed(mInfos);
            return;
        }

        // The int cast truncates toward zero, so "9.99" is recorded as 9. onSuccess is reported
        // only once the server accepts it.
        RequestManager.getInstance().setBanshufuData((int) dMoney, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String data) {
                mFakePayResultListener.onSuccess(mInfos);
            }

            @Override
            public void onRequestError(String error) {
                Toaster.show(error);
                mFakePayResultListener.onFailed(mInfos);
            }

            @Override
            public void onRequestTimeout(String timeout) {
                Toaster.show(timeout);
                mFakePayResultListener.onFailed(mInfos);
            }
        });
    }
}
