/*
 * Callback for platform requests: the raw response text on success, or a message on error or
 * timeout.
 */
package com.peltetra.core;

/**
 * 网络请求回调，均在主线程回调
 */
public interface RequestCallBack {
    /** 原始响应文本（服务端 status:false 也从这里返回） */
    void onRequestSuccess(String result);

    void onRequestError(String error);

    void onRequestTimeout(String timeout);
}
