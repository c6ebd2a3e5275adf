/*
 * Robolectric tests of the anti-addiction rules: which dialogs a tourist, a minor or an adult sees
 * at login and as minutes pass, and what their per-user preferences hold afterwards. Each test
 * seeds preferences, then drives the SDK through login, recordGameLimitInfo, updateOnlineTime or
 * the statistics service. It then reads the shown dialogs with take, which also dismisses them so
 * the next check starts empty. The JSON passed to recordGameLimitInfo uses org.json's lenient
 * form, with unquoted keys and values.
 */
package com.ralrelix.rongyaoaz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calleVik.view.com.RyDialog;
import com.peltetra.means.ZS_tongji_onlie_server;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.soldano.common.AntiAddictionStore;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public class AntiAddictionTest extends SdkTest {
    /**
     * Ends inside an open content object; callers append 0} or 1} to set the status, so MINOR +
     * "0}" ends in content:{status:0}.
     */
    private static final String MINOR = "is_realname:1,today_login_time:60,content:{status:";
    private static final String TOURIST = "is_realname:0,is_show_msg:0,tourist_pay_type:1,tourist_two_login_type:2,tourist_login_day:14,tourist_login_time:60";
    private final String today = LocalDate.now().toString();
    private String uid;

    /**
     * Walks a copy of the shown dialogs, so dismissing cannot disturb the loop. Each entry is the
     * class name, then the message text if there is one, else the web view's last loaded URL, then
     * |. One full-screen web page therefore gives RyFullScreenWebDialog:<url>|.
     */
    private static String take() {
        StringBuilder shown = new StringBuilder();
        for (RyDialog d : new ArrayList<>(GamePluginHelper.getInstance().dialogs)) {
            View message = view(d, "tv_dialog_message"), web = view(d, "ry_web_view");
            shown.append(d.getClass().getSimpleName()).append(':').append(message != null ? ((TextView) message).getText()
                    : web != null ? shadowOf((WebView) web).getLastLoadedUrl() : "").append('|');
            d.dismiss();
        }
        return shown.toString();
    }

    private SharedPreferences prefs(Object... kv) {
        // A new uid per call, so each seeded store belongs to a user no earlier step wrote to;
        // record relies on this field being set here.
        uid = "aa" + System.nanoTime();
        SharedPreferences.Editor e = AntiAddictionStore.getPreferences(RuntimeEnvironment.getApplication(), uid).edit();
        // Arguments alternate key and value; Integer and Boolean keep their types and anything
        // else is stored as a String.
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof Integer) e.putInt(k, (Integer) v);
            else if (v instanceof Boolean) e.putBoolean(k, (Boolean) v);
            else e.putString(k, (String) v);
        }
        e.commit();
        return AntiAddictionStore.getPreferences(RuntimeEnvironment.getApplication(), uid);
    }

    private SharedPreferences record(String kind, Object[] over, Object... kv) throws Exception {
        // The kind fragment completes the object; for example, TOURIST adds is_realname:0 and the
        // tourist limits to the fixed age, msg and check fields.
        JSONObject limit = new JSONObject("{age:15,msg:{msg1:a,msg2:b},is_force_check:1,is_ext:0,status:1," + kind + "}");
        for (int i = 0; i < over.length; i += 2) limit.put((String) over[i], over[i + 1]);
        // Preferences are seeded before the call because prefs sets the uid that
        // recordGameLimitInfo receives.
        SharedPreferences p = prefs(kv);
        GameTimeStatisticUtil.recordGameLimitInfo(limit, 0, uid, GameInfo.getInstance().getContext());
        return p;
    }

    private void relogin(ActivityController<MainActivity> app) throws Exception {
        // split yields more pieces as ChangeAccountCallback entries accumulate, so comparing the
        // count before and after shows this relogin produced a new callback.
        int n = callbacks(app).split("ChangeAccountCallback").length;
        take();
        ZSwanCore.getInstance().changeAccount(app.get());
        waitFor(() -> loginDialog() != null);
        view(loginDialog(), "btn_account_login").performClick();
        waitFor(() -> callbacks(app).split("ChangeAccountCallback").length > n);
    }

    // Job 18: a tourist out of time, then a minor, logging in get the dialogs realnamelimit3 calls for; records kept per user
    @Test
    public void loginLimits() throws Exception {
        ActivityController<MainActivity> app = launchLoggedIn();
        String user = GameInfo.getInstance().getUid();
        SharedPreferences p = AntiAddictionStore.getPreferences(app.get(), user);
        // Joining the date and the limit checks both at once: the first login was recorded today
        // with a 60-minute tourist limit.
        assertEquals(today + 60, p.getString("tourist_first_login_date", "") + p.getInt("tourist_game_time_limit", 0));
        // 60 used minutes reaches the 60 limit, so the tourist is out of time at the next login.
        p.edit().putInt("tourist_game_time", 60).commit();
        relogin(app);
        String shown = take();
        assertTrue(shown, shown.contains("游客体验已结束") && shown.contains("is_twice_login=1"));
        // The birth date is placed inside the id number sent to the realname stub; 15 years back
        // gives a minor.
        String birth = LocalDate.now().minusYears(15).format(DateTimeFormatter.BASIC_ISO_DATE);
        stub("/stub/realname", "uid=" + user + "&idcard=110101" + birth + "0011");
        relogin(app);
        // Which minor dialog appears depends on whether a login_date was recorded, so both texts
        // are accepted.
        assertTrue(take().contains(p.contains("login_date") ? "仅可在周五" : "限制在线时段"));
        // 1 is expected for the minor, while certifiedAdult expects 2 for an adult.
        assertEquals(1, p.getInt("age_certification", 2));
    }

    // Job 18: a tourist out of time who certifies as an adult logs in free of the anti-addiction rules
    @Test
    public void certifiedAdult() throws Exception {
        ActivityController<MainActivity> app = launchLoggedIn();
        String user = GameInfo.getInstance().getUid();
        SharedPreferences p = AntiAddictionStore.getPreferences(app.get(), user);
        p.edit().putInt("tourist_game_time", 60).commit();
        String birth = LocalDate.now().minusYears(30).format(DateTimeFormatter.BASIC_ISO_DATE);
        stub("/stub/realname", "uid=" + user + "&idcard=110101" + birth + "0011");
        relogin(app);
        String shown = take();
        assertFalse(shown, shown.contains("WebDialog"));
        assertEquals(2, p.getInt("age_certification", 0));
    }

    // Job 19: the service's minute task counts a tourist's minutes and shows the verification page when time is up
    @Test
    public void playTime() throws Exception {
        launchLoggedIn();
        SharedPreferences p = AntiAddictionStore.getPreferences(RuntimeEnvironment.getApplication(), GameInfo.getInstance().getUid());
        p.edit().putInt("tourist_game_time", 60).commit();
        take();
        ServiceController<ZS_tongji_onlie_server> service = Robolectric.buildService(ZS_tongji_onlie_server.class).create();
        // One second of main-looper time lets the service's task run once, taking 60 minutes to
        // 61.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.destroy();
        assertEquals(61, p.getInt("tourist_game_time", 0));
        assertTrue(take().contains("RyFullScreenWebDialog:"));
    }

    // Rule: recordGameLimitInfo branches for minors, tourists and certified adults
    @Test
    public void loginRules() throws Exception {
        launch();
        take();
        Object[] none = {};
        SharedPreferences p = record(MINOR + "0}", none);
        assertTrue(take().contains("限制在线时段"));
        // Three checks in one string: "1" + "60" + "false" means age_certification 1,
        // game_limit_time 60 and no login_date.
        assertEquals("160false", "" + p.getInt("age_certification", 2) + p.getInt("game_limit_time", 0) + p.contains("login_date"));
        record(MINOR + "1}", none, "login_date", today, "game_time", 59);
        assertTrue(take().contains("仅可在周五"));
        record(MINOR + "1}", none, "login_date", today, "game_time", 60);
        assertTrue(take().contains("今日累计游戏1小时"));
        // A login_date from an earlier day resets the counters; the assert below expects today and
        // 0 minutes.
        p = record(MINOR + "1}", none, "login_date", "2000-01-01", "game_time", 60);
        assertTrue(take().contains("仅可在周五"));
        assertEquals(today + 0, p.getString("login_date", "") + p.getInt("game_time", -1));
        record(TOURIST, new Object[]{"is_force_check", 2});
        // matches anchors both ends, so exactly one dialog was shown, and its URL carries the
        // overridden is_force_check.
        assertTrue(take().matches("RyFullScreenWebDialog:.*is_force_check=2.*tourist_pay_type=1\\|"));
        // A first login 14 days back shows nothing; at 16 days back, next, the page shows and the
        // record restarts at today with 0 minutes.
        record(TOURIST, none, "tourist_first_login_date", LocalDate.now().minusDays(14).toString());
        assertEquals("", take());
        p = record(TOURIST, none, "tourist_first_login_date", LocalDate.now().minusDays(16).toString(), "tourist_game_time", 30);
        assertTrue(take().startsWith("RyFullScreenWebDialog:"));
        assertEquals(today + 0, p.getString("tourist_first_login_date", "") + p.getInt("tourist_game_time", -1));
        // With tourist_two_login_type 3 and 60 used minutes, the page carries is_twice_login=1 and
        // the time limit becomes 0.
        p = record(TOURIST, new Object[]{"tourist_two_login_type", 3}, "tourist_first_login_date", today, "tourist_game_time", 60);
        assertTrue(take().matches("RyFullScreenWebDialog:.*is_twice_login=1\\|"));
        assertEquals(0, p.getInt("tourist_game_time_limit", -1));
        p = record("is_realname:2", none, "age_certification", 0);
        assertEquals(2, p.getInt("age_certification", 0));
        // is_ext 1 turns the rules off for this user: the enable flag becomes false, the minute
        // counters are removed and age_certification becomes 2.
        p = record(MINOR + "1}", new Object[]{"is_ext", 1}, "login_date", today, "game_time", 5);
        assertFalse(p.getBoolean("anti_addiction_system_enable", true) || p.contains("login_date") || p.contains("game_time"));
        assertEquals(2, p.getInt("age_certification", 0));
    }

    // Rule: updateOnlineTime ends a minor's play at the daily limit and warns a tourist at 30 and 5 minutes left
    @Test
    public void minuteRules() throws Exception {
        launch();
        take();
        // 59 of 60 minutes: the first tick reaches 60 with no dialog, and the second shows the
        // daily-limit text and leaves 61.
        SharedPreferences p = prefs("anti_addiction_system_enable", true, "age_certification", 1, "login_date", today, "game_time", 59, "game_limit_time", 60);
        GameTimeStatisticUtil.updateOnlineTime(uid, false);
        assertEquals("", take());
        GameTimeStatisticUtil.updateOnlineTime(uid, false);
        assertTrue(take().contains("今日累计游戏1小时"));
        assertEquals(61, p.getInt("game_time", 0));
        for (int left : new int[]{30, 5}) {
            // A fresh tourist with 60 - left minutes used; the half-screen page must report
            // exactly left minutes, 30 and then 5.
            prefs("anti_addiction_system_enable", true, "age_certification", 0, "tourist_first_login_date", today,
                    "tourist_game_days_limit", 14, "tourist_game_time_limit", 60, "tourist_game_time", 60 - left);
            GameTimeStatisticUtil.updateOnlineTime(uid, false);
            assertTrue(take().matches("RyHalfScreenWebDialog:.*timeSurplus=" + left + "\\|"));
        }
    }
}
