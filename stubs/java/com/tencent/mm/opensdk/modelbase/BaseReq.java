// Stand-in for the WeChat OpenSDK request base class (only what the project uses).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
