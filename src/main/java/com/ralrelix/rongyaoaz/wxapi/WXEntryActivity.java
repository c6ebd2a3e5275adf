/*
 * Receives WeChat's reply to an auth request. It hands the launching intent to the WeChat API,
 * using the app id from GameInfo, and closes itself at once. A successful SendAuth reply's code is
 * posted on EVENT_WX_LOGIN_ON_RESP.
 */
package com.ralrelix.rongyaoaz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.soldano.common.GameInfo;
import com.soldano.common.LiveEventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权回调：把授权 code 交给登录弹窗
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, GameInfo.getInstance().getWechatAppid(), true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any errCode other than 0, and any reply that is not a SendAuth.Resp, posts nothing, so
        // no code is sent.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            LiveEventBus.get().with("EVENT_WX_LOGIN_ON_RESP").postValue(((SendAuth.Resp) resp).code);
        }
    }
}
