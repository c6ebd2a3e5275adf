// Stand-in for the WeChat OpenSDK response base class (only what the project uses).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** 0 = success */
    public int errCode;
}
