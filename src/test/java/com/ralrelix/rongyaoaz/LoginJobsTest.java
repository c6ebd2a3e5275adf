/*
 * Drives the SDK login dialog under Robolectric: each test launches MainActivity, fills fields and
 * clicks views by resource id, then waits for a toast, a new dialog or LoginCallback text in the
 * activity's recorded callbacks. The helpers at the end share the common steps. click runs a
 * second of main-looper time after each click. relogin waits out three seconds since
 * GamePluginHelper's last login before calling login again. reinstall registers an account and
 * relaunches with the same Android id. save writes accounts through SPUtils. Logins are counted as
 * occurrences of LoginCallback(1 in the callback text, so a duplicate login shows up as a higher
 * count.
 */
package com.ralrelix.rongyaoaz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calleVik.view.com.dialog.SdkDialog_LoginPay_intercept;
import com.calleVik.view.com.dialog.ry_sdk_dialog_typeone;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.means.ResourceUtil;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.UserInfoBean;
import com.ralrelix.rongyaoaz.wxapi.WXEntryActivity;
import com.soldano.common.Constant;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LoginJobsTest extends SdkTest {
    /**
     * Account that reinstall registered before the fresh process; deviceAccounts expects it to be
     * prefilled in the new install's login view.
     */
    private String registered;

    // Job 1: init loads the game config and the domain file, base init runs once, InitCallback(1).
    @Test
    public void init() throws Exception {
        ActivityController<MainActivity> app = launch();
        ZSwanCore.getInstance().setImei(app.get());
        // After idling, the callback text must be exactly one InitCallback(1) line and nothing
        // else, which shows that init reported once.
        idle(0);
        assertEquals("InitCallback(1) Bundle[{}]\n", callbacks(app));
        assertEquals("10086", GameInfo.getInstance().getGameId());
        assertEquals(HOST, GameInfo.getInstance().getBaseUrl());
    }

    // Job 2: register view on a fresh install; repeat call within 3 s, server refusal, network failure.
    @Test
    public void loginScreen() throws Exception {
        ActivityController<MainActivity> app = launch();
        // A fresh install is expected to open on the register view, not the account-login view.
        waitFor(() -> view(loginDialog(), "view_account_register").getVisibility() == View.VISIBLE);
        // This login comes within three seconds of the launch's own login and must be answered
        // with LoginCallback(2) and an empty bundle.
        ZSwanCore.getInstance().login(app.get());
        waitFor(() -> callbacks(app).contains("LoginCallback(2) Bundle[{}]"));
        // The refusal carries state=2, a message with a literal "enter" and an entity-escaped url;
        // the asserts below expect the message with "enter" shown as a line break, and the started
        // activity's data with %26amp; turned into &.
        stub("/stub/refuse", "state=2&message=停服enter维护&url=http://h/?a=1%26amp;b=2");
        try {
            relogin(app, SdkDialog_LoginPay_intercept.class);
        } finally {
            stub("/stub/refuse", "state=");
        }
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("停服\n维护", text(refusal, "tv_dialog_message"));
        click(refusal, "btn_dialog_second");
        assertEquals("http://h/?a=1&b=2", shadowOf(app.get()).getNextStartedActivity().getDataString());
        String closed = closedPort();
        // The URL list and the current base URL both point at the closed port, so the login
        // request has nowhere reachable to go.
        GameInfo.getInstance().setBaseUrlList(new ArrayList<>(List.of(closed)));
        GameInfo.getInstance().setBaseUrl(closed);
        // Confirming the typeone dialog must end in LoginCallback(2) carrying the network-error
        // message.
        click(relogin(app, ry_sdk_dialog_typeone.class), "btn_dialog_confirm");
        waitFor(() -> callbacks(app).contains("LoginCallback(2) Bundle[{errorMessage=网络连接错误}]"));
    }

    // Job 3: the register view creates the account at the server, reports it and saves it with its password.
    @Test
    public void registration() throws Exception {
        ActivityController<MainActivity> app = launch();
        // The register view arrives with the account and password already filled in; the test
        // reads them rather than typing, then expects them to be saved.
        String account = text(loginDialog(), "et_register_account"), password = text(loginDialog(), "et_register_password");
        click(loginDialog(), "btn_account_register");
        waitFor(() -> logins(app) == 1);
        assertTrue(callbacks(app).contains("uid=" + GameInfo.getInstance().getUid()));
        assertEquals(account, SPUtils.getLastUser(app.get()).getAccount());
        // The first saved user must hold both the account and its password as typed, compared as
        // one joined string.
        assertEquals(account + password, SPUtils.getUserList(app.get()).get(0).getAccount() + SPUtils.getUserList(app.get()).get(0).getUpwd());
    }

    // Job 4: account login toasts the server's refusal of a wrong password and logs in with the right one.
    @Test
    public void accountLogin() throws Exception {
        ActivityController<MainActivity> app = launch();
        // nanoTime modulo 10^10 adds up to ten digits, for example acc1234567890, so the account
        // has at most 13 characters and is not purely numeric.
        String account = "acc" + System.nanoTime() % 10000000000L;
        type(loginDialog(), "et_register_account", account);
        type(loginDialog(), "et_register_password", "secret7");
        click(loginDialog(), "btn_account_register");
        waitFor(() -> logins(app) == 1);
        // Passing null makes relogin accept any newly shown login dialog; that dialog must prefill
        // the account just registered.
        Dialog d = relogin(app, null);
        assertEquals(account, text(d, "et_login_account"));
        type(d, "et_login_password", "wrong77");
        click(d, "btn_account_login");
        waitFor(() -> "账号或密码错误".equals(toast()));
        type(d, "et_login_password", "secret7");
        click(d, "btn_account_login");
        waitFor(() -> logins(app) == 2);
    }

    // Job 5: a remembered account (here one the device used) logs in by token; a stale token shows the server's message and clears the placeholder.
    @Test
    public void tokenLogin() throws Exception {
        ActivityController<MainActivity> app = reinstall();
        Dialog d = loginDialog();
        // A remembered account shows Constant.getTokenDefPassword() in the password field instead
        // of a real password, and a login then goes by token.
        assertEquals(Constant.getTokenDefPassword(), text(d, "et_login_password"));
        click(d, "btn_account_login");
        waitFor(() -> logins(app) == 1);
        Dialog again = relogin(app, null);
        // Setting login_type=3 for the saved token makes the server reject it; the test expects
        // the toast, an emptied password field and the login count still at 1.
        stub("/api/user/login", "login_type=3&ip=" + SPUtils.getLastUser(app.get()).getToken());
        click(again, "btn_account_login");
        waitFor(() -> "用户登录失效".equals(toast()));
        assertEquals("", text(again, "et_login_password"));
        assertEquals(1, logins(app));
    }

    // Rule: a refused password is not saved by the next login of the same dialog (here the picked account's token)
    @Test
    public void refusedPasswordNotSaved() throws Exception {
        ActivityController<MainActivity> app = reinstall();
        Dialog d = loginDialog();
        // wrong77 typed over the placeholder is refused. Picking the account from the drop-down
        // restores its token login. After that login the next dialog must show the placeholder
        // again, not wrong77.
        type(d, "et_login_password", "wrong77");
        click(d, "btn_account_login");
        waitFor(() -> "账号或密码错误".equals(toast()));
        click(d, "iv_select_account");
        pick("tv_pop_item");
        click(d, "btn_account_login");
        waitFor(() -> logins(app) == 1);
        assertEquals(Constant.getTokenDefPassword(), text(relogin(app, null), "et_login_password"));
    }

    // Job 6: phone login: code sent with a countdown, wrong code refused, right code logs in a new phone account.
    @Test
    public void phoneLogin() throws Exception {
        ActivityController<MainActivity> app = launch();
        Dialog d = loginDialog();
        click(d, "tv_phone_login_via_register_view");
        String phone = phone();
        type(d, "et_phone", phone);
        click(d, "btn_get_sms_code");
        // The code sent for this phone is read back through stub, and the wait ends once it has
        // six characters.
        waitFor(() -> stub("/stub/sms?phone=" + phone, null).length() == 6);
        // While the countdown runs, the button is disabled and its text starts with the retry
        // prefix.
        assertFalse(view(d, "btn_get_sms_code").isEnabled());
        assertTrue(text(d, "btn_get_sms_code").startsWith("重新获取("));
        type(d, "et_sms_code", "x");
        click(d, "btn_phone_login");
        waitFor(() -> "验证码错误".equals(toast()));
        type(d, "et_sms_code", stub("/stub/sms?phone=" + phone, null));
        click(d, "btn_phone_login");
        waitFor(() -> logins(app) == 1);
        assertEquals(phone, SPUtils.getLastUser(app.get()).getPhone());
    }

    // Job 7: the WeChat icon gets an auth code back through WXEntryActivity and logs in.
    @Test
    public void wechatLogin() throws Exception {
        ActivityController<MainActivity> app = launch();
        click(loginDialog(), "iv_register_login_wx");
        // The WeChat tap starts an activity; its intent is handed to WXEntryActivity, which must
        // finish right after create while the login still completes.
        Intent answer = shadowOf(app.get()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
        waitFor(() -> logins(app) == 1);
    }

    // Rule: each WeChat answer logs in once, for the dialog that is showing (after a second tap; after a change of account)
    @Test
    public void wechatAnswerOnce() throws Exception {
        ActivityController<MainActivity> app = launch();
        click(loginDialog(), "iv_register_login_wx");
        // The first tap's intent is taken and never answered; only the second tap's answer is
        // delivered, and it must produce exactly one login.
        shadowOf(app.get()).getNextStartedActivity();
        click(loginDialog(), "iv_register_login_wx");
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app.get()).getNextStartedActivity()).create();
        waitFor(() -> logins(app) == 1);
        ZSwanCore.getInstance().changeAccount(app.get());
        waitFor(() -> loginDialog() != null);
        // After changeAccount, the WeChat icon on the account-login view is used; its answer must
        // end in ChangeAccountCallback(1).
        click(loginDialog(), "iv_account_login_wx");
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app.get()).getNextStartedActivity()).create();
        waitFor(() -> callbacks(app).contains("ChangeAccountCallback(1)"));
        // After another second of looper time, the login count and the ChangeAccountCallback(1)
        // count must both still be 1, so no answer produced a second callback.
        idle(1000);
        assertEquals("1 1", logins(app) + " " + (callbacks(app).split("ChangeAccountCallback\\(1").length - 1));
    }

    // Job 8: one-click login: no SIM number reopens the login dialog; a line number logs in once.
    @Test
    public void oneClickLogin() throws Exception {
        ActivityController<MainActivity> app = launch();
        Dialog first = loginDialog();
        // With no line number on the device, the one-click entry must replace the dialog with a
        // different login dialog.
        click(first, "tv_auth_login_via_register_view");
        waitFor(() -> loginDialog() != null && loginDialog() != first);
        // Setting a line number on the shadow TelephonyManager lets the next one-click tap log in.
        shadowOf((TelephonyManager) app.get().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone());
        click(loginDialog(), "tv_auth_login_via_register_view");
        waitFor(() -> logins(app) == 1);
        // The extra second of looper time checks that the one-click login does not fire twice.
        idle(1000);
        assertEquals(1, logins(app));
    }

    // Job 9: a new install on a device with accounts lists them and prefills the login view.
    @Test
    public void deviceAccounts() throws Exception {
        reinstall();
        assertEquals(registered, text(loginDialog(), "et_login_account"));
        assertEquals(Constant.getTokenDefPassword(), text(loginDialog(), "et_login_password"));
    }

    // Job 10: service, agreement, privacy and QR pages open; eye and contract toggle; saved drop-downs fill and delete.
    @Test
    public void loginScreenExtras() throws Exception {
        // save gives olduser1 an empty phone and uses 13912345678 as its own phone, since it
        // starts with 1, so both the account and the phone drop-downs have entries.
        save("olduser1", "13912345678");
        launch();
        Dialog d = loginDialog();
        click(d, "iv_customer_service");
        assertTrue(page().startsWith(HOST + "/h5/customer_service.html?gid=10086&"));
        TextView contract = view(d, "tv_login_contract");
        // getSpans over 0 to 99 collects the contract text's clickable spans; the first must open
        // the user agreement, the second the guideline page.
        ClickableSpan[] spans = ((Spanned) contract.getText()).getSpans(0, 99, ClickableSpan.class);
        spans[0].onClick(contract);
        assertEquals(Constant.getUserAgreementUrl(), page());
        spans[1].onClick(contract);
        assertEquals(Constant.getGuidelineUrl(), page());
        click(d, "iv_qrcode");
        assertEquals(OutilString.getQRCodeLoginAddress(), page());
        EditText pwd = view(d, "et_login_password");
        // Each tap on the eye switches the field between visible-password and password input
        // types.
        click(d, "iv_login_pwd_cleartext");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        click(d, "iv_login_pwd_cleartext");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        // The three views share one contract check: unchecking on the login view shows unchecked
        // on the register view, and checking it again shows checked on the phone view.
        assertEquals("ry_ic_checked", drawable(d, "iv_login_contract_check_box"));
        click(d, "iv_login_contract_check_box");
        assertEquals("ry_ic_unchecked", drawable(d, "iv_register_contract_check_box"));
        click(d, "iv_login_contract_check_box");
        assertEquals("ry_ic_checked", drawable(d, "iv_phone_contract_check_box"));
        click(d, "tv_phone_login_via_login_view");
        // The field is emptied first so that the value seen after the pick can only come from the
        // drop-down.
        type(d, "et_phone", "");
        click(d, "iv_select_phone");
        pick("tv_pop_item");
        assertEquals("13912345678", text(d, "et_phone"));
        click(d, "iv_select_phone");
        // Deleting from the drop-down clears the field; after both deletes the saved list must be
        // empty, so each delete removed its user.
        pick("tv_pop_delete");
        assertEquals("", text(d, "et_phone"));
        click(d, "tv_account_login_via_phone_view");
        type(d, "et_login_account", "");
        click(d, "iv_select_account");
        pick("tv_pop_item");
        assertEquals("olduser1", text(d, "et_login_account"));
        click(d, "iv_select_account");
        pick("tv_pop_delete");
        assertEquals("", text(d, "et_login_account"));
        assertTrue(SPUtils.getUserList(d.getContext()).isEmpty());
    }

    // Rule: account fields refuse empty, outside 6-16, 11-digit numeric, unchecked contract; unreachable server toasts.
    @Test
    public void accountFieldChecks() throws Exception {
        ActivityController<MainActivity> app = launch();
        Dialog d = loginDialog();
        String len = "账号需在 6 位到 16 位之间", pwdLen = "密码长度为 6 到 16 位之间";
        // Each case is account, password and expected toast; 5 and 17 letters fall outside the 6
        // to 16 range for either field.
        String[][] cases = {{"", "abcdef", "请输入账号"}, {"abcdef", "", "请输入密码"}, {"abcde", "abcdef", len},
                {"abcdefghijklmnopq", "abcdef", len}, {"abcdef", "abcde", pwdLen}, {"abcdef", "abcdefghijklmnopq", pwdLen}};
        for (String view : new String[]{"register", "login"}) {
            for (String[] c : cases) {
                expect(d, view, c[0], c[1], c[2]);
            }
            // The first pass runs on the register view, and this click moves to the login view for
            // the second pass.
            click(d, "tv_account_login_via_register_view");
        }
        click(d, "tv_account_register_via_login_view");
        // An eleven-digit numeric account is refused and the account field is emptied.
        expect(d, "register", "13800138000", "abcdef", "账号不能为纯数字");
        assertEquals("", text(d, "et_register_account"));
        click(d, "iv_register_contract_check_box");
        // With the contract unchecked, registering is refused and the WeChat tap starts no
        // activity.
        expect(d, "register", "abcdefg", "abcdef", "请阅读并同意用户协议");
        click(d, "iv_register_login_wx");
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        click(d, "iv_register_contract_check_box");
        // Once the contract is checked again, a base URL on a closed port makes the request fail;
        // the dialog must stay open and no LoginCallback of any kind be sent.
        GameInfo.getInstance().setBaseUrl(closedPort());
        expect(d, "register", "abcdefg", "abcdef", "网络错误");
        assertTrue(d.isShowing());
        assertFalse(callbacks(app).contains("LoginCallback"));
    }

    // Rule: the phone view refuses an empty or short number, an empty code, an unchecked contract; the server a malformed number.
    @Test
    public void phoneFieldChecks() throws Exception {
        launch();
        Dialog d = loginDialog();
        click(d, "tv_phone_login_via_register_view");
        String[][] cases = {{"", "1", "btn_get_sms_code", "请输入手机号"}, {"1380013800", "1", "btn_get_sms_code", "输入手机号码有误"},
                {"", "1", "btn_phone_login", "请输入手机号"}, {"13800138000", "", "btn_phone_login", "请输入验证码"},
                {"1380013800", "1", "btn_phone_login", "输入手机号码有误"}, {"00000000000", "1", "btn_get_sms_code", "手机号码格式错误"}};
        for (String[] c : cases) {
            type(d, "et_phone", c[0]);
            type(d, "et_sms_code", c[1]);
            // Toasts are reset before each click so that a matching toast left from the previous
            // case cannot end the wait early.
            ShadowToast.reset();
            click(d, c[2]);
            waitFor(() -> c[3].equals(toast()));
        }
        click(d, "iv_phone_contract_check_box");
        click(d, "btn_phone_login");
        assertEquals("请阅读并同意用户协议", toast());
    }

    // Rule: a saved account with the placeholder but no token is refused; focusing the account field clears the placeholder.
    @Test
    public void rememberedAccountRules() throws Exception {
        // This saved account has no token and no phone, yet the login view still shows the
        // placeholder.
        save("olduser1");
        launch();
        Dialog d = loginDialog();
        assertEquals(Constant.getTokenDefPassword(), text(d, "et_login_password"));
        click(d, "btn_account_login");
        assertEquals("密码错误，请重新登录", toast());
        // Moving focus from the password field back to the account field must clear the
        // placeholder.
        view(d, "et_login_password").requestFocus();
        view(d, "et_login_account").requestFocus();
        assertEquals("", text(d, "et_login_password"));
    }

    /**
     * Builds users with only account and phone set, where the phone is the account itself when it
     * starts with 1 and empty otherwise, and stores them through SPUtils in the application
     * context.
     */
    private static void save(String... accounts) {
        List<UserInfoBean> saved = new ArrayList<>();
        for (String account : accounts) {
            UserInfoBean user = new UserInfoBean();
            user.setAccount(account);
            user.setPhone(account.startsWith("1") ? account : "");
            saved.add(user);
        }
        SPUtils.putUserToList(RuntimeEnvironment.getApplication(), saved);
    }

    /**
     * Builds ids such as et_register_account and btn_account_login from the view name, fills both
     * fields, clicks, and waits for the given toast.
     */
    private static void expect(Dialog d, String view, String account, String pwd, String toast) throws Exception {
        type(d, "et_" + view + "_account", account);
        type(d, "et_" + view + "_password", pwd);
        ShadowToast.reset();
        click(d, "btn_account_" + view);
        waitFor(() -> toast.equals(toast()));
    }

    /**
     * Callers put the literal first in equals, so a missing toast simply counts as no match.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers an account, then installs the app anew on the same device: the login view shows the device's account. */
    private ActivityController<MainActivity> reinstall() throws Exception {
        ActivityController<MainActivity> old = launchLoggedIn();
        String device = OutilInfo.getZsAndroidId();
        registered = GameInfo.getInstance().getAccount();
        old.pause().stop().destroy();
        freshProcess();
        RuntimeEnvironment.getApplication().getSharedPreferences("ry_sdk_data", 0).edit().clear().commit();
        OutilInfo.setZsAndroidId(RuntimeEnvironment.getApplication(), device);
        ActivityController<MainActivity> app = launch();
        waitFor(() -> view(loginDialog(), "view_account_login").getVisibility() == View.VISIBLE);
        return app;
    }

    /**
     * Waits until three seconds have passed since lastLoginTime, because a login inside that
     * window gets LoginCallback(2) (see loginScreen). The dialog shown before the call is
     * remembered, so only a newly shown one is returned: one of the expected class, or any login
     * dialog when expected is null.
     */
    private static Dialog relogin(ActivityController<MainActivity> app, Class<?> expected) throws Exception {
        waitFor(() -> System.currentTimeMillis() - GamePluginHelper.getInstance().lastLoginTime >= 3000);
        Dialog before = ShadowDialog.getLatestDialog();
        ZSwanCore.getInstance().login(app.get());
        waitFor(() -> ShadowDialog.getLatestDialog() != before && (expected == null ? loginDialog() != null
                : expected.isInstance(ShadowDialog.getLatestDialog())));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every click is followed by a second of main-looper time so that posted and short-delayed
     * work runs before the next step.
     */
    private static void click(Dialog d, String id) {
        view(d, id).performClick();
        idle(1000);
    }

    private static void type(Dialog d, String id, String s) {
        ((TextView) view(d, id)).setText(s);
    }

    /**
     * idleFor moves the paused main looper's clock forward by ms and runs the tasks due by then;
     * idle(0) runs only what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int logins(ActivityController<MainActivity> app) {
        // The limit -1 keeps trailing empty parts, so a match at the very end still counts; for
        // example, two occurrences give three parts, that is 2 logins.
        return callbacks(app).split("LoginCallback\\(1", -1).length - 1;
    }

    /**
     * Port 0 asks for a free port; the socket is closed when the try block exits, so at return
     * nothing in this test listens there.
     */
    private static String closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private static String phone() {
        // For a non-negative nanoTime this is 13 followed by a nine-digit number from 100000000 to
        // 999999999, for example 13123456789, eleven digits in all.
        return "13" + (100000000L + System.nanoTime() % 900000000L);
    }

    private static String page() {
        // Reads the URL last loaded by ry_web_view in the most recent dialog.
        WebView web = view(ShadowDialog.getLatestDialog(), "ry_web_view");
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String drawable(Dialog d, String id) {
        // Turns the image's source resource id into its entry name, such as ry_ic_checked, so the
        // check state can be compared as text.
        int res = shadowOf(((ImageView) view(d, id)).getDrawable()).getCreatedFromResId();
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res);
    }

    private static void pick(String id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // findViewById returns the first view with the id, so the first row of the latest popup is
        // the one clicked; idle(0) then runs the posted work.
        popup.getContentView().findViewById(ResourceUtil.getViewId(popup.getContentView().getContext(), id)).performClick();
        idle(0);
    }
}
