/*
 * Enforces anti-addiction play limits and real-name prompts for one account, using preferences
 * obtained per uid. recordGameLimitInfo runs with the server's limit data at login: it stores
 * messages, the enable flag, the age class and the daily or tourist limits, and shows the first
 * dialogs. updateOnlineTime is then called repeatedly to add one time unit per call and raise
 * warning or exit dialogs. Both share the stored keys and the static antiAddictionPayType, so
 * recordGameLimitInfo must run first for the tourist URL and the limits to be in place.
 */
package com.peltetra.msdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soldano.common.AntiAddictionStore;
import com.soldano.common.DialogHelper;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.RealNameCertificationUrlBuilder;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.core.floatview.view.FloatViewManager;
import com.peltetra.means.OutilTool;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyFullScreenWebDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTimeStatisticUtil
{
    /**
     * Age classes stored under age_certification and compared with the server's is_realname value;
     * the server uses the same 0/1/2 scale.
     */
    public static final int AGE_UNAUTHORIZED = 0;
    public static final int AGE_MINOR = 1;
    public static final int AGE_ADULT = 2;

    public static boolean hasPayAlerted = false;
    /**
     * Written only by recordGameLimitInfo, which resets it to 0 and then sets it from
     * tourist_pay_type for unauthorized users, and read by updateOnlineTime when it builds the
     * tourist URL.
     */
    public static int antiAddictionPayType = 0;

    public static void recordGameLimitInfo(JSONObject realNameLimitData, int isNew, String uid, Context context)
    {
        // Reset first so that a verified or exempt account never keeps a tourist pay type left
        // over from an earlier account.
        antiAddictionPayType = 0;
        try
        {
            GameInfo.getInstance().setAge(realNameLimitData.getInt("age"));
            JSONObject tip = realNameLimitData.getJSONObject("msg");
            String msg1 = tip.getString("msg1");
            String msg2 = tip.getString("msg2");
            String authUrl = RealNameCertificationUrlBuilder.firstPage(uid);
            // Every real-name dialog opened below builds on this URL, which carries the server's
            // force-check value and the caller's isNew flag.
            String realNameUrl = authUrl + "&closePopup=1&is_force_check=" + realNameLimitData.getInt("is_force_check") + "&is_new=" + isNew;
            LogUtil.d("实名认证检测 " + realNameUrl);
            SharedPreferences realNamePref = AntiAddictionStore.getPreferences(context, uid);
            SharedPreferences.Editor realNameEditor = realNamePref.edit();
            realNameEditor.putString("game_time_limit_alert_message", msg1);
            realNameEditor.putString("game_time_limit_unauthorized_message", msg2);
            LogUtil.d("realNameLimitData", realNameLimitData.toString());
            String touristToastMessage = tip.optString("msg3");
            if (TextUtils.isEmpty(touristToastMessage))
            {
                // The server's msg3 is used when present; otherwise the welcome text is built from
                // the current account name.
                realNameEditor.putString("tourist_toast_message", "欢迎" + GameInfo.getInstance().getAccount() + "进入游戏，祝您游戏愉快！");
            } else
            {
                realNameEditor.putString("tourist_toast_message", touristToastMessage);
            }
            // 无需使用防沉迷系统
            if (realNameLimitData.getInt("is_ext") == 1)
            {
                // is_ext == 1 exempts the account, so updateOnlineTime records nothing and all
                // daily and tourist tracking keys are removed; only the age class is kept, as
                // unauthorized or adult.
                realNameEditor.putBoolean("anti_addiction_system_enable", false);
                // 删除相关防沉迷记录
                realNameEditor.remove("login_date");
                realNameEditor.remove("game_time");
                realNameEditor.remove("game_limit_time");
                realNameEditor.remove("tourist_payable");
                realNameEditor.remove("tourist_game_days_limit");
                realNameEditor.remove("tourist_game_time_limit");
                realNameEditor.remove("tourist_first_login_date");
                realNameEditor.remove("tourist_game_time");
                if (isUnauthorized(realNameLimitData))
                {
                    realNameEditor.putInt("age_certification", AGE_UNAUTHORIZED);
                } else
                {
                    realNameEditor.putInt("age_certification", AGE_ADULT);
                }
            } else
            {
                // 需要使用防沉迷系统
                realNameEditor.putBoolean("anti_addiction_system_enable", true);
                // When status is not 1, only the enable flag is written and any earlier
                // age_certification stays as it was.
                if (realNameLimitData.getInt("status") == 1)
                {
                    Date curDate = new Date(System.currentTimeMillis());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String date = formatter.format(curDate);

                    if (isCertifiedMinor(realNameLimitData))
                    {
                        // pkId 为 4355 的游戏不为未满16周岁用户提供服务
                        if (GameInfo.getInstance().getPkId().equals("4355") && GameInfo.getInstance().getAge() < 16) {
                            // Returning here skips apply, so none of the edits above are saved,
                            // and the float view step at the end is skipped as well.
                            DialogHelper.getInstance().showRealNameLimitAlertDialog(context, "确认退出", "本游戏不为未满16周岁未成年人用户提供服务", false, false);
                            return;
                        }
                        String lastLoginDate = realNamePref.getString("login_date", "");
                        int gameTime = realNamePref.getInt("game_time", 0);
                        // The server's allowance for today, stored below as game_limit_time so
                        // that updateOnlineTime can compare against it later.
                        int gameLimitTime = realNameLimitData.getInt("today_login_time");
                        LogUtil.d("当前用户：未成年，gameTime=" + gameTime + "，gameLimitTime=" + gameLimitTime);
                        if (realNameLimitData.getJSONObject("content").getInt("status") == 0)
                        {
                            LogUtil.d("当前用户：未成年，status == 0");
                            DialogHelper.getInstance().showRealNameLimitAlertDialog(context, "确定退出",
                                    "您当前处于防沉迷保护中，当前时段为未成年人限制在线时段，您暂时无法登录游戏。",
                                    false, false);

                        } else
                        {
                            LogUtil.d("当前用户：未成年，status == 1");
                            // 当前时间与上次登录时间对比
                            if (lastLoginDate.equals(date))
                            {
                                // 未超出限制
                                if (gameTime < gameLimitTime && gameLimitTime != 0)
                                {
                                    // Same day: stored time 30 with limit 60 gives the notice;
                                    // stored 60 gives the exit dialog with the daily-limit text.
                                    LogUtil.d("当前登录日期和上次一致，游戏时长未超出限制");
                                    showMinorPlayNoticeDialog(context);
                                } else
                                {
                                    // 已经超出限制
                                    LogUtil.d("当前登录日期和上次一致，游戏时长超出限制，gameTime: " + gameTime);
                                    showMinorLimitExitDialog(context, gameTime);
                                }
                            } else
                            {
                                // A new day clears the counter, so the exit dialog can appear here
                                // only when the limit is 0, and then it shows the
                                // restricted-period text because 0 is below 60.
                                realNameEditor.putString("login_date", date);
                                realNameEditor.putInt("game_time", 0);
                                // 新的一天，游戏时长从 0 开始计算
                                gameTime = 0;
                                if (gameTime < gameLimitTime && gameLimitTime != 0)
                                {
                                    LogUtil.d("当前登录日期和上次不一致，游戏时长未超出限制");
                                    showMinorPlayNoticeDialog(context);
                                } else
                                {
                                    LogUtil.d("当前登录日期和上次不一致，游戏时长超出限制，gameTime: " + gameTime);
                                    showMinorLimitExitDialog(context, gameTime);
                                }
                            }
                        }
                        // Written for both content statuses, including after the restricted-period
                        // dialog.
                        realNameEditor.putInt("age_certification", AGE_MINOR);
                        realNameEditor.putInt("game_limit_time", gameLimitTime);
                    } else if (isUnauthorized(realNameLimitData))
                    {
                        // 未实名认证用户
                        boolean isForcedVerified = realNameLimitData.getInt("is_force_check") == 2;
                        // Only is_force_check == 2 forces the dialog; tourist_two_login_type 1 or
                        // 3 lets a tourist who has used up the time skip the extra alert.
                        boolean showImmediately = realNameLimitData.getInt("is_show_msg") == 1;
                        antiAddictionPayType = realNameLimitData.getInt("tourist_pay_type");
                        String touristAuthUrl = realNameUrl + "&tourist_pay_type=" + antiAddictionPayType;
                        // 跳过两次登陆时间限制验证
                        boolean skipTimeLimitLoginVerification = realNameLimitData.getInt("tourist_two_login_type") == 1
                                || realNameLimitData.getInt("tourist_two_login_type") == 3;
                        // 当前已经支付但尚未认证，强制实名认证
                        if (realNamePref.getBoolean("pay_but_not_certification", false)
                                && (antiAddictionPayType == 1 || antiAddictionPayType == 3))
                        {
                            // A payment with no certification under pay type 1 or 3 forces the
                            // dialog and cancels the skip, whatever the server flags say.
                            isForcedVerified = true;
                            skipTimeLimitLoginVerification = false;
                        }
                        realNameEditor.putInt("age_certification", AGE_UNAUTHORIZED);
                        LogUtil.d("规则变更：skipTimeLimitLoginVerification=" + skipTimeLimitLoginVerification
                                + ", isForcedVerified=" + isForcedVerified);
                        if (isForcedVerified)
                        {
                            RyFullScreenWebDialog authDialog = new RyFullScreenWebDialog(context, touristAuthUrl,false);
                            authDialog.show();
                            // Reports the forced dialog to the request manager; the tourist
                            // windows below are not evaluated in this case.
                            RequestManager.getInstance().statisticsNode(14);
                        } else
                        {
                            int touristGameDaysLimit = realNameLimitData.getInt("tourist_login_day");
                            int touristGameTimeLimit = realNameLimitData.getInt("tourist_login_time");
                            if (realNameLimitData.getInt("tourist_two_login_type") == 3)
                            {
                                // 类型 3：游客时长限制置为 0
                                realNameEditor.putInt("tourist_game_days_limit", 0);
                                // Only the stored limits become 0; this call still checks against
                                // the server values held in the local variables, and from the next
                                // updateOnlineTime on any stored tourist time is at or above 0, so
                                // the auth dialog appears on every call.
                                realNameEditor.putInt("tourist_game_time_limit", 0);
                                LogUtil.d("类型 3，游客时长强改为 0");
                            } else
                            {
                                realNameEditor.putInt("tourist_game_days_limit", touristGameDaysLimit);
                                realNameEditor.putInt("tourist_game_time_limit", touristGameTimeLimit);
                            }
                            // The placeholder date marks a tourist who has no recorded first login
                            // yet.
                            String touristFirstLoginDate = realNamePref.getString("tourist_first_login_date", "0000-00-00");
                            LogUtil.d("当前用户：未认证。showAntiAddictionDialogImmediately=" + showImmediately
                                    + "，touristGameDaysLimit" + touristGameDaysLimit + "，touristGameTimeLimit=" + touristGameTimeLimit
                                    + "，anti_addiction_pay_type=" + antiAddictionPayType);
                            // 没有首次登录日期（即第一次登录该游戏）
                            if (touristFirstLoginDate.equals("0000-00-00"))
                            {
                                // First login opens a new tourist window with zero time and shows
                                // the auth dialog only if the server asks for it at once.
                                realNameEditor.putString("tourist_first_login_date", date);
                                realNameEditor.putInt("tourist_game_time", 0);
                                if (showImmediately)
                                {
                                    RyFullScreenWebDialog authDialog = new RyFullScreenWebDialog(context, touristAuthUrl);
                                    authDialog.show();
                                }
                            } else
                            {
                                // 上次登录时间不为空，说明之前玩过
                                int dayDis = daysBetween(touristFirstLoginDate, date);
                                // Example: first login three days ago and a day limit of 2 gives
                                // dayDis 3, so the window restarts today and the auth dialog is
                                // shown.
                                if (dayDis > touristGameDaysLimit)
                                {
                                    // 超出游客允许游戏时间时段
                                    realNameEditor.putString("tourist_first_login_date", date);
                                    realNameEditor.putInt("tourist_game_time", 0);
                                    RyFullScreenWebDialog authDialog = new RyFullScreenWebDialog(context, touristAuthUrl);
                                    authDialog.show();
                                } else
                                {
                                    int touristGameTime = realNamePref.getInt("tourist_game_time", 0);
                                    if (touristGameTime >= touristGameTimeLimit)
                                    {
                                        // This URL adds is_twice_login=1 so the page can tell that
                                        // a tourist has come back with the time used up.
                                        RyFullScreenWebDialog authDialog = new RyFullScreenWebDialog(context, touristAuthUrl + "&is_twice_login=1");
                                        if (!skipTimeLimitLoginVerification)
                                        {
                                            DialogHelper.getInstance().showRealNameAlertDialog(context);
                                        }
                                        authDialog.show();
                                    } else if (showImmediately)
                                    {
                                        RyFullScreenWebDialog authDialog = new RyFullScreenWebDialog(context, touristAuthUrl);
                                        authDialog.show();
                                    }
                                }
                            }
                        }
                    } else
                    {
                        // 已实名成年用户
                        realNameEditor.putInt("age_certification", AGE_ADULT);
                    }
                }
            }
            // A single apply saves every edit above; until then the preference reads in this
            // method return values from before this call.
            realNameEditor.apply();
            // The float button is shown only off the union platform and when the plugin enables
            // it; the red dot is refreshed only if the view is actually showing.
            boolean shouldShowFloatButton = !GameInfo.getInstance().isUnionPlatform() && GamePluginHelper.getInstance().isShowFloatView;
            if (shouldShowFloatButton)
            {
                FloatViewManager.getFloatManager(context).showFloatView();
                if (FloatViewManager.getFloatManager(context).isShowing())
                {
                    FloatMenuView.updateRedDot(uid, context);
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void updateOnlineTime(String uid, boolean needNotice)
    {
        LogUtil.d("更新防沉迷信息");
        // The context comes from GameInfo, not from the caller, so GameInfo must already hold one
        // when this runs.
        Context context = GameInfo.getInstance().getContext();
        SharedPreferences realNamePref = AntiAddictionStore.getPreferences(context, uid);
        SharedPreferences.Editor realNameEditor = realNamePref.edit();
        String authUrl = RealNameCertificationUrlBuilder.firstPage(uid);
        // Disabled or never recorded accounts (default false) skip all counting, and the final
        // apply then writes nothing.
        if (realNamePref.getBoolean("anti_addiction_system_enable", false))
        {
            // 防沉迷系统开始记录时间
            String lastLoginDate = realNamePref.getString("login_date","");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            String today = formatter.format(date);
            LogUtil.d("记录游戏时长：");
            int ageCertification = getAgeCertification(realNamePref);
            LogUtil.d("AGE_CERTIFICATION: " + ageCertification);
            // Age class as stored by recordGameLimitInfo; adults and unknown values fall through
            // both branches and are not counted.
            if (isMinor(ageCertification))
            {
                // pkId 为 4355 的游戏不为未满16周岁用户提供服务
                if (GameInfo.getInstance().getPkId().equals("4355")
                        && GameInfo.getInstance().getAge() < 16) {
                    DialogHelper.getInstance().showRealNameLimitAlertDialog(
                            context, "确认退出",
                            "本游戏不为未满16周岁未成年人用户提供服务",
                            false, false);
                    // Like the login check, this return also skips apply, so the counter is not
                    // advanced.
                    return;
                }
                // 未成年
                if (today.equals(lastLoginDate))
                {
                    // 上次登陆时间是今天
                    int gameTime = realNamePref.getInt("game_time", 0);
                    // 游戏时长+1
                    realNameEditor.putInt("game_time", gameTime + 1);
                    // The comparison uses the value from before the increment: limit 60 and stored
                    // 59 saves 60 and still gives the notice; the next call saves 61 and shows the
                    // exit dialog with the daily-limit text because 60 >= 60. A missing limit
                    // defaults to 1440.
                    int gameLimitTime = realNamePref.getInt("game_limit_time", 1440);
                    LogUtil.d("AGE_MINOR: gameTime=" + gameTime + " gameLimitTime=" + gameLimitTime + " ageCertification=" + ageCertification);
                    if (gameTime < gameLimitTime && gameLimitTime != 0)
                    {
                        //提示剩余游戏时间
                        if (needNotice)
                        {
                            showMinorPlayNoticeDialog(context);
                        }
                    } else
                    {
                        // 时间到，游戏下线
                        LogUtil.d(" gameLimitTime=" + gameLimitTime + " uid=" + uid);
                        showMinorLimitExitDialog(GameInfo.getInstance().getContext(), gameTime);
                    }
                } else
                {
                    // 上次登陆时间不是今天
                    realNameEditor.putInt("game_time", 0);
                    // Day rollover resets the counter to 0 and records today; this call adds no
                    // time.
                    realNameEditor.putString("login_date", today);
                    if (needNotice)
                    {
                        showMinorPlayNoticeDialog(context);
                    }
                }
            } else if (isUnauthorized(ageCertification))
            {
                // 未认证用户
                String touristAuthUrl = authUrl + "&tourist_pay_type=" + antiAddictionPayType;
                // The stored limits default to 9999 when recordGameLimitInfo never wrote them, so
                // such a tourist is not blocked in practice.
                String touristFirstLoginDate = realNamePref.getString("tourist_first_login_date", "0000-00-00");
                int touristGameDaysLimit = realNamePref.getInt("tourist_game_days_limit", 9999);
                int touristGameTimeLimit = realNamePref.getInt("tourist_game_time_limit", 9999);
                LogUtil.d("AGE_UNAUTHORIZED: touristFirstLoginDate=" + touristFirstLoginDate + " touristGameDaysLimit=" + touristGameDaysLimit + " touristGameTimeLimit=" + touristGameTimeLimit);
                if (touristFirstLoginDate.equals("0000-00-00"))
                {
                    // 数据错误或刚下载该游戏，更新游客登陆时间，游戏时间清零，继续游戏
                    realNameEditor.putString("tourist_first_login_date", today);
                    realNameEditor.putInt("tourist_game_time", 0);
                } else
                {
                    // Past the day window the counter is neither advanced nor reset here; the auth
                    // dialog keeps being offered until a new login restarts the window.
                    int dayDis = daysBetween(touristFirstLoginDate, today);
                    if (dayDis > touristGameDaysLimit)
                    {
                        // 超出游客允许游戏时间时段
                        // 弹框提示实名认证
                        RyFullScreenWebDialog authDialog = new RyFullScreenWebDialog(OutilTool.getTopActivityInstance(), touristAuthUrl, false);
                        // 弹窗未显示且队列中无弹窗
                        if (!authDialog.isShowing() && GamePluginHelper.getInstance().dialogs.isEmpty()) {
                            authDialog.show();
                        }
                    } else
                    {
                        // 在游客允许游戏时间时段
                        int touristGameTime = realNamePref.getInt("tourist_game_time", 0);
                        // The time is advanced before the checks, but they use the old value read
                        // above.
                        LogUtil.d("AGE_UNAUTHORIZED: touristGameTime=" + touristGameTime);
                        // 游戏时间+1
                        realNameEditor.putInt("tourist_game_time", touristGameTime+1);
                        // The full-screen dialogs carry tourist_pay_type; the half-screen warnings
                        // below are built on the plain auth URL.
                        if (touristGameTime >= touristGameTimeLimit)
                        {
                            // 已超出最大允许游戏时长
                            RyFullScreenWebDialog authDialog = new RyFullScreenWebDialog(OutilTool.getTopActivityInstance(), touristAuthUrl + "&timeSurplus=0", false);
                            if (!authDialog.isShowing() && GamePluginHelper.getInstance().dialogs.isEmpty()) {
                                authDialog.show();
                            }
                        } else if (touristGameTime + 30 == touristGameTimeLimit)
                        {
                            // 剩余游戏时间提示框
                            RyHalfScreenWebDialog authDialog = new RyHalfScreenWebDialog(OutilTool.getTopActivityInstance(), authUrl + "&timeSurplus=30");
                            // Example: limit 120 and stored 90 gives 90 + 30 == 120, so the
                            // 30-unit warning shows; since the count moves by one per call, it
                            // fires once per window.
                            if (!authDialog.isShowing() && GamePluginHelper.getInstance().dialogs.isEmpty()) {
                                authDialog.show();
                            }
                        } else {
                            // This local change is only a lookahead and is never saved: stored 115
                            // with limit 120 gives 120, so the 5-unit warning shows; stored 116
                            // shows nothing.
                            touristGameTime += 5;
                            if (touristGameTime == touristGameTimeLimit)
                            {
                                // 剩余游戏时间提示框
                                RyHalfScreenWebDialog authDialog = new RyHalfScreenWebDialog(OutilTool.getTopActivityInstance(), authUrl + "&timeSurplus=5");
                                if (!authDialog.isShowing() && GamePluginHelper.getInstance().dialogs.isEmpty()) {
                                    authDialog.show();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Saves the count and date updates made above in one write.
        realNameEditor.apply();
    }

    private static final String MINOR_PLAY_NOTICE_MESSAGE = "根据国家新闻出版署防沉迷规定，您为未成年用户，仅可在周五、周六、周日及法定节假日 20 时至 21 时登录游戏，请注意合理安排时间。";
    private static final String MINOR_DAILY_LIMIT_MESSAGE = "您当前处于防沉迷保护中，今日累计游戏1小时，已达到上限，您暂时无法登录游戏。";
    private static final String MINOR_RESTRICTED_PERIOD_MESSAGE = "您当前处于防沉迷保护中，当前时段为未成年人限制在线时段，您暂时无法登录游戏。";

    /**
     * Maps elapsed time to a message: 60 or more picks the daily-limit text, anything less the
     * restricted-period text.
     */
    private static String getMinorLimitMessage(int gameTime) {
        return gameTime >= 60 ? MINOR_DAILY_LIMIT_MESSAGE : MINOR_RESTRICTED_PERIOD_MESSAGE;
    }

    private static boolean isMinor(int ageCertification) {
        return ageCertification == AGE_MINOR;
    }

    private static boolean isUnauthorized(int ageCertification) {
        return ageCertification == AGE_UNAUTHORIZED;
    }

    /**
     * Delegates to the store helper; the result is compared with the AGE_ constants above.
     */
    private static int getAgeCertification(SharedPreferences realNamePref) {
        return AntiAddictionStore.getAgeCertification(realNamePref);
    }

    /**
     * Both JSON checks throw JSONException when is_realname is missing, which recordGameLimitInfo
     * catches as a whole.
     */
    private static boolean isCertifiedMinor(JSONObject realNameLimitData) throws JSONException {
        return realNameLimitData.getInt("is_realname") == AGE_MINOR;
    }

    private static boolean isUnauthorized(JSONObject realNameLimitData) throws JSONException {
        return realNameLimitData.getInt("is_realname") == AGE_UNAUTHORIZED;
    }

    /**
     * Differs from the notice dialog in its button label and message, and in passing false rather
     * than true as the first flag.
     */
    private static void showMinorLimitExitDialog(Context context, int gameTime) {
        DialogHelper.getInstance().showRealNameLimitAlertDialog(context, "确定退出", getMinorLimitMessage(gameTime), false, false);
    }

    private static void showMinorPlayNoticeDialog(Context context) {
        DialogHelper.getInstance().showRealNameLimitAlertDialog(context, "确定", MINOR_PLAY_NOTICE_MESSAGE, true, false);
    }

    /**
     * Returns whole days from before to after, negative when after is earlier; a date two days
     * after before gives 172800 seconds, which is 2.
     */
    private static int daysBetween(String before, String after)
    {
        final int SECOND_OF_DAY = 3600 * 24;
        // 设置时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // These defaults remain if parsing fails, so an unreadable date counts as the current
        // moment.
        Date beforeDate = new Date();
        Date afterDate = new Date();

        try {
            //格式化日期
            beforeDate = sdf.parse(before);
            afterDate = sdf.parse(after);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar beforeCald = Calendar.getInstance();
        Calendar afterCald = Calendar.getInstance();
        beforeCald.setTime(beforeDate);
        afterCald.setTime(afterDate);
        // Hour, minute and second are cleared but milliseconds are not; the rounding below absorbs
        // that part of a second.
        beforeCald.set(Calendar.HOUR_OF_DAY, 0);
        beforeCald.set(Calendar.MINUTE, 0);
        beforeCald.set(Calendar.SECOND, 0);

        afterCald.set(Calendar.HOUR_OF_DAY, 0);
        afterCald.set(Calendar.MINUTE, 0);
        afterCald.set(Calendar.SECOND, 0);
        //得到两个日期相差的天数
        int beforeTime = (int)(beforeCald.getTime().getTime() / 1000);
        int afterTime = (int)(afterCald.getTime().getTime() / 1000);
        int offset = afterTime - beforeTime;
        // Rounded to whole days, so a 23- or 25-hour day across a clock change still counts as one.
        return Math.round((float) offset / SECOND_OF_DAY);
    }
}
