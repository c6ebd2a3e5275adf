/*
 * Sample host activity for the SDK. It shows each platform callback as a line of text, starts
 * login once init succeeds, and forwards each lifecycle and system callback to the ZSwanCore
 * singleton. Everything goes through ZSwanCore.getInstance(), so one instance sees init, login and
 * every lifecycle event.
 */
package com.ralrelix.rongyaoaz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.listener.TgPlatFormListener;

/**
 * 游戏启动页：初始化 SDK，初始化成功后登录，并转发生命周期
 */
public class MainActivity extends Activity {
    /**
     * The whole layout is this one TextView. Callbacks append to it, and it is never cleared.
     */
    private TextView callbackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackView = new TextView(this);
        setContentView(callbackView);
        // Passes the app's application id as appId; this listener then receives every later
        // result.
        ZSwanCore.getInstance().init(this, BuildConfig.APPLICATION_ID, new TgPlatFormListener() {
            @Override
            public void InitCallback(int code, Bundle data) {
                show("InitCallback", code, data);
                // Login starts only after init reports 1. A failed init leaves just its callback
                // line on screen.
                if (code == 1) {
                    ZSwanCore.getInstance().login(MainActivity.this);
                }
            }

            @Override
            public void LoginCallback(int code, Bundle data) {
                show("LoginCallback", code, data);
            }

            @Override
            public void LoginOutCallback(int code, Bundle data) {
                show("LoginOutCallback", code, data);
            }

            @Override
            public void ChangeAccountCallback(int code, Bundle data) {
                show("ChangeAccountCallback", code, data);
            }

            @Override
            public void payCallback(int code, Bundle data) {
                show("payCallback", code, data);
            }

            @Override
            public void ExitCallback(int code, Bundle data) {
                show("ExitCallback", code, data);
            }
        });
    }

    /**
     * Appends name(code), then the bundle's text, or nothing for a null bundle. For example, a
     * failed login adds a line starting "LoginCallback(2)".
     */
    private void show(String name, int code, Bundle data) {
        callbackView.append(name + "(" + code + ") " + (data == null ? "" : data.toString()) + "\n");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forward below runs after super, and each Activity callback maps to exactly one
        // ZSSdkInterface call.
        ZSwanCore.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZSwanCore.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZSwanCore.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZSwanCore.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZSwanCore.getInstance().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZSwanCore.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, activity results reach only this Activity and the SDK never sees
        // them.
        ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results likewise reach the SDK only through this forward.
        ZSwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZSwanCore.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZSwanCore.getInstance().onConfigurationChanged(newConfig);
    }
}
