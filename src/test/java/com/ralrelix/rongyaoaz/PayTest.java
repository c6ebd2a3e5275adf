/*
 * Exercises ZSwanCore payments on a launched MainActivity. pay opens a half-screen web cashier
 * whose order number is read from the loaded URL. fakePay shows a confirmation dialog, and its
 * outcome arrives through FakePayResultListener. The cashier, fake and cap helpers wrap these
 * flows. fake folds the listener result, the latest toast and "|open" for a dialog still showing
 * into one string, so each case needs a single comparison. The age caps come from GameInfo.setAge,
 * and the monthly totals are set at the server through stub.
 */
package com.ralrelix.rongyaoaz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.calleVik.view.com.RyHalfScreenWebDialog;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.listener.FakePayResultListener;
import com.soldano.common.GameInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PayTest extends ServiceTestBase {
    private final ZSwanCore sdk = ZSwanCore.getInstance();

    /**
     * Opens the cashier and waits for a new RyHalfScreenWebDialog. When paid is true, the order is
     * marked paid through stub before the close button is pressed, so closing reports
     * payCallback(1) rather than payCallback(2).
     */
    private void cashier(ActivityController<MainActivity> app, String uid, boolean paid) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        sdk.pay(app.get(), new HashMap<>(Map.of("uid", uid, "money", "6", "goodName", "gem")));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof RyHalfScreenWebDialog);
        Dialog cashier = ShadowDialog.getLatestDialog();
        String url = shadowOf((WebView) view(cashier, "ry_web_view")).getLastLoadedUrl();
        // The offset 6 skips the six characters of "order=", and everything to the end of the URL
        // is taken, so order must be the last parameter.
        String order = url.substring(url.indexOf("order=") + 6);
        if (paid) {
            stub("/stub/pay", "order=" + order);
        }
        view(cashier, "ry_web_close").performClick();
    }

    private String fake(ActivityController<MainActivity> app, String money, String... buttons) throws Exception {
        StringBuilder got = new StringBuilder();
        // Map.of gives an immutable map, so it is copied into a HashMap before being handed to the
        // SDK.
        sdk.fakePay(app.get(), new HashMap<>(Map.of("money", money, "goodName", "gem")), new FakePayResultListener() {
            public void onSuccess(HashMap<String, String> infos) {
                got.append("ok");
            }

            public void onFailed(HashMap<String, String> infos) {
                got.append("no");
            }
        });
        // The toast is reset after the dialog opens, so the toast that is read comes from the
        // button clicks.
        ShadowToast.reset();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String button : buttons) {
            view(dialog, button).performClick();
        }
        settle();
        // Results look like "ok", "no", or a toast followed by "|open", as in "支付发生错误，请稍后再试|open"
        // when the dialog stays up.
        return got + Objects.toString(ShadowToast.getTextOfLatestToast(), "") + (dialog.isShowing() ? "|open" : "");
    }

    private String cap(ActivityController<MainActivity> app, int age, String money) throws Exception {
        GameInfo.getInstance().setAge(age);
        return fake(app, money, "btnConfirm");
    }

    // Job 14: pay before login fails; after login the cashier reports unpaid (2) then paid (1); a foreign uid sends the error log
    // and the order is still the signed-in user's
    @Test
    public void pay() throws Exception {
        ActivityController<MainActivity> app = launch();
        sdk.pay(app.get(), new HashMap<>(Map.of("uid", "1")));
        waitFor(() -> callbacks(app).contains("payCallback(2) Bundle[{errorMessage=未登录}]"));
        view(loginDialog(), "btn_account_register").performClick();
        waitFor(() -> callbacks(app).contains("LoginCallback(1)"));
        String uid = GameInfo.getInstance().getUid();
        cashier(app, uid, false);
        waitFor(() -> callbacks(app).contains("payCallback(2) Bundle[{errorMessage=支付未完成}]"));
        cashier(app, "cp-" + uid, true);
        waitFor(() -> callbacks(app).contains("payCallback(1)"));
        String events = stub("/stub/events?uid=" + uid, null);
        // split(...).length is one more than the number of occurrences, so "2 3" means one
        // error_log entry and two order/create requests for this uid.
        assertEquals("2 3", events.split("error_log").length + " " + events.split("/api/order/create").length);
    }

    // Job 15: an adult's fake pay succeeds and is recorded at the server; closing the dialog fails, even with the check under way
    @Test
    public void fakePay() throws Exception {
        ActivityController<MainActivity> app = launchLoggedIn();
        String uid = GameInfo.getInstance().getUid();
        // The birth date 30 years back, in yyyyMMdd form, sits between 110101 and 0011 in an
        // 18-character id, so the server's certification gives age 30.
        String birth = LocalDate.now().minusYears(30).format(DateTimeFormatter.BASIC_ISO_DATE);
        stub("/stub/realname", "uid=" + uid + "&idcard=110101" + birth + "0011");
        sdk.updateCertificationStatus(app.get());
        waitFor(() -> sdk.getUserAge() == 30);
        assertEquals("ok", fake(app, "260", "btnConfirm"));
        assertTrue(stub("/api/fakepay/get", "uid=" + uid).contains("\"info\":260"));
        // Closing the dialog fails the payment whether or not confirm was tapped first, and the
        // server total stays at 260.
        assertEquals("no", fake(app, "1", "btnClose"));
        assertEquals("no", fake(app, "1", "btnConfirm", "btnClose"));
        assertTrue(stub("/api/fakepay/get", "uid=" + uid).contains("\"info\":260"));
    }

    // Rule: fake-pay caps by age (under 8, 8-15, 16-17) and by the month total the server holds; an amount that is no number is refused
    @Test
    public void fakePayCaps() throws Exception {
        ActivityController<MainActivity> app = launch();
        String uid = "fp" + System.nanoTime();
        GameInfo.getInstance().setUid(uid);
        assertTrue(cap(app, 7, "1").contains("无法为您提供充值"));
        // "6元" is not a number, so the payment is refused and the dialog stays open.
        assertEquals("支付发生错误，请稍后再试|open", cap(app, 15, "6元"));
        assertTrue(cap(app, 15, "51").contains("单笔"));
        assertTrue(cap(app, 17, "101").contains("单笔"));
        assertEquals("ok", cap(app, 8, "50"));
        // With 100 already recorded for the month, a 15-year-old can still pay 50, but one more
        // unit is refused by the monthly cap.
        stub("/api/fakepay/set", "uid=" + uid + "&money=100");
        assertEquals("ok", cap(app, 15, "50"));
        assertTrue(cap(app, 15, "1").contains("月度"));
        // A 16-year-old's 100 succeeds; after the month total is set back to 100, even 1 is
        // refused for age 17.
        assertEquals("ok", cap(app, 16, "100"));
        stub("/api/fakepay/set", "uid=" + uid + "&money=100");
        assertTrue(cap(app, 17, "1").contains("月度"));
    }
}
