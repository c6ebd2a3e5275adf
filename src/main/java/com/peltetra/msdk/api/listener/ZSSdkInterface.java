/*
 * Lists everything the game can call on the SDK: setup and account actions, real-name and age
 * checks, payment, game event reports, channel identifiers, channel features and mini games. The
 * lifecycle methods from onStart to onRequestPermissionsResult are forwarded from the host
 * Activity's matching callbacks, as MainActivity does.
 */
package com.peltetra.msdk.api.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.peltetra.means.H5MiniGameCallback;

import java.util.HashMap;

/**
 * SDK 对游戏提供的接口，由 ZSwanCore.getInstance() 提供
 */
public interface ZSSdkInterface {
    /**
     * The listener given here is the one MainActivity relies on for every later result, and it
     * calls login only after InitCallback reports 1.
     */
    void init(Context context, String appId, TgPlatFormListener platformInitListener);

    void login(Context context);

    void changeAccount(Context context);

    void exitGame(Context context);

    void zhuxiao(Context context);

    void closeAccountWithUserInfo(Context context, HashMap<String, String> params);

    void updateCertificationStatus(Context context);

    int getUserAge();

    void realNameCertification(Context context, String zoneName, String serverId, String roleId);

    /**
     * In ZSwanCore the order request drops the map's uid and token. goodId, goodName and goodDesc
     * are read from the map for orders stored locally.
     */
    void pay(Context context, HashMap<String, String> map);

    void fakePay(Context context, HashMap<String, String> map, FakePayResultListener fakePayResultListener);

    void sendInfoAboutGame(String action, HashMap<String, String> map);

    boolean hasCertified();

    String getPcid();

    String getQuickProductCode();

    String getQuickProductKey();

    int getQuickChannelType();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The channel features answer through ZsChannelResultListener, with a result string or a
     * failure message.
     */
    void addShortCut(ZsChannelResultListener callback);

    void navigateToSideBar(ZsChannelResultListener callback);

    void getLaunchOptionsSync(ZsChannelResultListener callback);

    void checkWord(String content, ZsChannelResultListener callback);

    void launchMiniGame(Activity activity, int passIndex, H5MiniGameCallback callback);
}
