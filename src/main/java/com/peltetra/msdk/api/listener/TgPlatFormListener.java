/*
 * Callbacks the game implements to learn about init, login, logout, account change, pay and exit.
 * MainActivity starts login from a successful InitCallback.
 */
package com.peltetra.msdk.api.listener;

import android.os.Bundle;

/**
 * 游戏（CP）主回调：code 1 成功，2 失败（失败时 bundle 带 errorMessage）
 */
public interface TgPlatFormListener {
    void InitCallback(int code, Bundle data);

    void LoginCallback(int code, Bundle data);

    void LoginOutCallback(int code, Bundle data);

    void ChangeAccountCallback(int code, Bundle data);

    void payCallback(int code, Bundle data);

    void ExitCallback(int code, Bundle data);
}
