/*
 * Tests of the background statistics service and the rules it applies. The service is built
 * directly with Robolectric, and time is moved with idle(ms), which runs the main looper's delayed
 * tasks and then settles requests. ServiceTestBase clears the service's static before each test
 * and swaps RequestManager's executor for one that counts running requests for settle(). It also
 * offers helpers for window roots, recorded events and substring counts. Server state is prepared
 * through stub() before the service is created, so its first rounds already see it.
 */
package com.ralrelix.rongyaoaz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.core.floatview.messagetoast.MessageToastManager;
import com.peltetra.db.*;
import com.peltetra.means.*;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.RunTask;
import com.peltetra.msdk.http.RequestParams;
import com.soldano.common.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ServiceTest extends ServiceTestBase {
    /** Job 21: entering the game view starts the service; it beats, re-reports login across days, retries, polls messages and red packets, reports paid orders. */
    @Test
    public void serviceTasks() throws Exception {
        ActivityController<MainActivity> app = launchLoggedIn();
        String uid = GameInfo.getInstance().getUid();
        ZSwanCore.getInstance().pay(app.get(), map("uid", uid, "money", "6"));
        settle();
        ReportPayDao dao = new ReportPayDao(app.get());
        // The pay left a row in the report-pay table; get(0) throws if none was written.
        ReportPayBean b = dao.getReportPayData().get(0);
        assertEquals("1", GamePluginHelper.getInstance().isReport);
        // Marks the order paid on the server so the service's order report can find it.
        stub("/stub/pay", "order=" + b.getOrder());
        // A copy of the row created 180000 ms (three minutes) earlier than the original.
        dao.insertReportPayData(new ReportPayBean(b.getOrderId(), b.getOrder(), b.getPayType(), b.getCreateTime() - 180000,
                b.getGoodDes(), b.getGoodName(), b.getGoodId(), b.getGoodNum(), b.getMomey()));
        stub("/stub/message", "title=t&uid=" + uid);
        // A past date makes the service see a new day and send login_info again, giving two in all
        // with the first login.
        GamePluginHelper.getInstance().lastLoginDay = "2000-01-01";
        RequestParams p = new RequestParams();
        p.put("uid", uid);
        p.put("event", "retried");
        // A queued type-1 task whose "retried" event shows up once the service sends it.
        GamePluginHelper.getInstance().runTasks.add(new RunTask("/api/stat", p, 1));
        ZSwanCore.getInstance().sendInfoAboutGame("enterGameView", map("serverId", "1", "roleLevel", "3"));
        settle();
        Intent started = shadowOf(app.get().getApplication()).getNextStartedService();
        assertEquals(ZS_tongji_onlie_server.class.getName(), started.getComponent().getClassName());
        // The shadow only records the started service without running it, so it is built and
        // created here to begin its rounds.
        Robolectric.buildService(ZS_tongji_onlie_server.class).create();
        idle(1000);
        String e = events();
        assertTrue(e.contains("heartbeat") && e.contains("retried") && count(e, "login_info") == 2);
        assertTrue(dao.getReportPayData().isEmpty());
        // Clicking the message toast must open the message-center web dialog.
        root(v -> v.findViewById(id("tv_toast_title")) != null).performClick();
        WebView web = ShadowDialog.getLatestDialog().findViewById(id("ry_web_view"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("message_center"));
        // Baseline, so advancing 40 seconds must add exactly one red-packet poll.
        int red = count(events(), "redpacket");
        idle(40000);
        assertEquals(red + 1, count(events(), "redpacket"));
    }

    /** Job 21: the service's token check logs out after a newer login elsewhere; its ban check finishes the top activity, whatever the role level's form. */
    @Test
    public void serviceTokenAndBan() throws Exception {
        ActivityController<MainActivity> app = launchLoggedIn();
        // "Lv3" is a non-numeric role level, which the ban check must still handle.
        ZSwanCore.getInstance().sendInfoAboutGame("postRoleLevel", map("serverId", "1", "roleLevel", "Lv3"));
        settle();
        // Posts a server login carrying the current token, which the service's token check must
        // treat as a newer login elsewhere.
        stub("/api/user/login", "login_type=3&ip=" + GameInfo.getInstance().getToken());
        stub("/stub/ban", "uid=" + GameInfo.getInstance().getUid());
        Robolectric.buildService(ZS_tongji_onlie_server.class).create();
        idle(2000);
        // Both checks act in one run: the ban check finishes the activity and the token check
        // reports the logout.
        assertTrue(app.get().isFinishing() && callbacks(app).contains("LoginOutCallback(1)"));
    }

    /** Job 21: an open red-packet entrance gives the float ball its benefit icon; a tap opens the reply's red-packet page. */
    @Test
    public void redPacketEntrance() throws Exception {
        launchLoggedIn();
        ZSwanCore.getInstance().sendInfoAboutGame("enterGameView", map("serverId", "1", "roleLevel", "3"));
        settle();
        View ball = root(v -> v instanceof FloatMenuView);
        ImageView icon = ball.findViewById(id("iv_float_ball"));
        // Compares the drawable's source resource id with the benefit icon's id.
        assertEquals(ResourceUtil.getDrawableId(ball.getContext(), "ry_float_ball_benefit"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        ball.performClick();
        WebView web = ShadowDialog.getLatestDialog().findViewById(id("ry_web_view"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/h5/red_packet.html"));
    }

    /** Job 21's backstop: a paid order left unreported is reported at the next login (pay event sent, no longer listed). */
    @Test
    public void failedOrderPostBack() throws Exception {
        ActivityController<MainActivity> app = launchLoggedIn();
        String uid = GameInfo.getInstance().getUid();
        ZSwanCore.getInstance().pay(app.get(), map("uid", uid, "money", "6", "goodName", "gem"));
        settle();
        // The order is paid on the server, but no service runs here, so it stays unreported until
        // the next login.
        stub("/stub/pay", "order=" + new ReportPayDao(app.get()).getReportPayData().get(0).getOrder());
        ZSwanCore.getInstance().changeAccount(app.get());
        waitFor(() -> loginDialog() != null);
        view(loginDialog(), "btn_account_login").performClick();
        settle();
        // matches() tests the whole log message, so "goodName=gem" may appear anywhere after
        // "onPayEvent ".
        assertTrue(ShadowLog.getLogsForTag("ReportHelper").stream().anyMatch(l -> l.msg.matches("onPayEvent .*goodName=gem.*")));
        assertEquals("{\"status\":true,\"info\":[]}", stub("/api/order/fail", "uid=" + uid));
    }

    /** Rule: the retry queue sends 5 a round; type 1 needs exactly "200"; a failure is re-queued only while younger than 10 minutes. */
    @Test
    public void retryQueueRules() throws Exception {
        launch();
        settle();
        Queue<RunTask> queue = GamePluginHelper.getInstance().runTasks;
        // Order: old stat, old ban, new ban, new stat, new stat, c, d. The round sends the first
        // five. The new stats succeed and leave; the old tasks are older than 10 minutes, so they
        // are dropped; the new ban fails and is re-queued at the tail. c and d wait unsent, which
        // gives [c, d, newFail].
        RunTask newFail = task("/api/user/ban", false), c = task("/api/stat", false), d = task("/api/stat", false);
        queue.addAll(List.of(task("/api/stat", true), task("/api/user/ban", true), newFail, task("/api/stat", false), task("/api/stat", false), c, d));
        Robolectric.buildService(ZS_tongji_onlie_server.class).create();
        idle(1000);
        assertEquals(List.of(c, d, newFail), new ArrayList<>(queue));
    }

    /** Rule: the message poll toasts only when a newer unread message arrives, with the newest one's title and content. */
    @Test
    public void messagePollRules() throws Exception {
        launchLoggedIn();
        settle();
        String uid = "&uid=" + GameInfo.getInstance().getUid();
        // Two messages queued before the first poll; only the newer one, b, may be toasted.
        stub("/stub/message", "title=a&content=A" + uid);
        stub("/stub/message", "title=b&content=B" + uid);
        Robolectric.buildService(ZS_tongji_onlie_server.class).create();
        idle(1000);
        assertEquals("bB", toast());
        MessageToastManager.getInstance().dismissFloatToast();
        // 300000 ms is five minutes; with nothing new arriving, no toast may return after
        // dismissal.
        idle(300000);
        assertNull(toast());
        stub("/stub/message", "title=c&content=C" + uid);
        idle(300000);
        assertEquals("cC", toast());
    }

    private static RunTask task(String url, boolean old) {
        // Anonymous subclass so creation time can be forced. 0 is the epoch, far more than 10
        // minutes ago, so a failure is dropped instead of re-queued.
        return new RunTask(url, new RequestParams(), 1) {
            @Override
            public long getCreatTime() {
                return old ? 0 : super.getCreatTime();
            }
        };
    }

    private static String toast() {
        View v = root(r -> r.findViewById(id("tv_toast_title")) != null);
        // The leading "" turns the two CharSequences into one String, so title b and content B
        // give "bB".
        return v == null ? null : "" + ((TextView) v.findViewById(id("tv_toast_title"))).getText()
                + ((TextView) v.findViewById(id("tv_toast_content"))).getText();
    }
}

abstract class ServiceTestBase extends SdkTest {
    /**
     * Counts tasks handed to the executor that have not finished; settle() waits for zero.
     */
    private static final AtomicInteger pending = new AtomicInteger();

    @Before
    public void countRequests() throws Exception {
        // Clears the service's static field so each test starts with no service left from an
        // earlier one.
        Field f = ZS_tongji_onlie_server.class.getDeclaredField("service");
        f.setAccessible(true);
        f.set(null, null);
        f = RequestManager.class.getDeclaredField("executor");
        f.setAccessible(true);
        // A SynchronousQueue with no core threads gives each task its own thread at once, up to
        // 99. The count rises before the task is handed off, so settle() never sees zero between
        // submission and start.
        f.set(RequestManager.getInstance(), new ThreadPoolExecutor(0, 99, 9, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable r) {
                pending.incrementAndGet();
                super.execute(() -> {
                    try {
                        r.run();
                    } finally {
                        // Decrements in finally, so a request that throws still lets settle()
                        // finish.
                        pending.decrementAndGet();
                    }
                });
            }
        });
    }

    static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        // Arguments are read in key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    static int id(String name) {
        return ResourceUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }

    static View root(Predicate<View> p) {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        // Returns the first matching root in name order, or null if none matches.
        for (String n : g.getViewRootNames()) {
            if (p.test(g.getRootView(n))) {
                return g.getRootView(n);
            }
        }
        return null;
    }

    static String events() throws Exception {
        return stub("/stub/events?uid=" + GameInfo.getInstance().getUid(), null);
    }

    static int count(String s, String part) {
        // The limit -1 keeps trailing empty strings: "xupxup" split on "up" gives ["x", "x", ""],
        // so the count is 2; without it the count would be 1. The part is a regular expression.
        return s.split(part, -1).length - 1;
    }

    static void idle(long ms) throws Exception {
        // Moves the looper clock forward by ms and runs every delayed task due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    static void settle() throws Exception {
        waitFor(() -> {
            // Pending is read before the idle and again after it. Both must be zero, because a
            // main-thread task run by the idle may start a new request.
            boolean done = pending.get() == 0;
            shadowOf(getMainLooper()).idle();
            return done && pending.get() == 0;
        });
    }
}
