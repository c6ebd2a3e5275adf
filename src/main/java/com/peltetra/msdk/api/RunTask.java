/*
 * Holds one request waiting to be resent: its target URL, its parameters, a task type that decides
 * what reply counts as success, and the time the task was built. All of these are fixed at
 * construction.
 */
package com.peltetra.msdk.api;

import com.peltetra.msdk.http.RequestParams;

/**
 * 发送失败、等待补发的请求
 */
public class RunTask {
    private final String url;
    private final RequestParams params;
    /** 1：日志补发（返回 "200" 成功），2：支付补发（返回 status 成功） */
    private final int taskType;
    private final long creatTime;

    public RunTask(String url, RequestParams params, int taskType) {
        this.url = url;
        this.params = params;
        this.taskType = taskType;
        this.creatTime = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    public RequestParams getParams() {
        return params;
    }

    public int getTaskType() {
        return taskType;
    }

    public long getCreatTime() {
        return creatTime;
    }
}
