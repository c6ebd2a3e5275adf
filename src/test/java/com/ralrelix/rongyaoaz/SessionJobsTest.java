/*
 * Session tests on the SDK facade: account change, logout, exit, role reports and age. Each starts
 * with launch() or launchLoggedIn() and then waits with waitFor on callback text, dialogs or
 * server events. This class extends SdkTest rather than ServiceTestBase, so it has no settle() and
 * must poll until background replies arrive.
 */
package com.ralrelix.rongyaoaz;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.calleVik.view.RyExitGamesDialog;
import com.peltetra.msdk.ZSwanCore;
import com.soldano.common.GameInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class SessionJobsTest extends SdkTest {
    private final ZSwanCore sdk = ZSwanCore.getInstance();

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    // Job 11: changeAccount reports the new login of the login dialog, and (2) when init fails
    @Test
    public void changeAccount() throws Exception {
        ActivityController<MainActivity> app = launchLoggedIn();
        String uid = GameInfo.getInstance().getUid();
        sdk.changeAccount(app.get());
        waitFor(() -> loginDialog() != null);
        // Logging in again on the same device reuses the account, so the uid stays the same.
        view(loginDialog(), "btn_account_login").performClick();
        waitFor(() -> callbacks(app).contains("ChangeAccountCallback(1)"));
        assertEquals(uid, GameInfo.getInstance().getUid());
        // A base URL where nothing listens makes the next init fail.
        GameInfo.getInstance().setBaseUrl("http://127.0.0.1:1");
        sdk.changeAccount(app.get());
        // The error dialog must show the network error before its confirm button reports callback
        // 2 with that message.
        waitFor(() -> latest().isShowing() && "网络连接错误".equals(text(latest(), "tv_dialog_message")));
        view(latest(), "btn_dialog_confirm").performClick();
        waitFor(() -> callbacks(app).contains("ChangeAccountCallback(2) Bundle[{errorMessage=网络连接错误}]"));
    }

    // Job 12: zhuxiao clears the session and reports LoginOutCallback(1)
    @Test
    public void logout() throws Exception {
        ActivityController<MainActivity> app = launchLoggedIn();
        sdk.zhuxiao(app.get());
        waitFor(() -> callbacks(app).contains("LoginOutCallback(1)"));
        // The concatenation is empty only if both values are empty strings; a null would add
        // "null".
        assertEquals("", GameInfo.getInstance().getUid() + GameInfo.getInstance().getToken());
    }

    // Job 13: exitGame shows the exit dialog; its exit button reports ExitCallback(1)
    @Test
    public void exit() throws Exception {
        ActivityController<MainActivity> app = launch();
        sdk.exitGame(app.get());
        waitFor(() -> latest() instanceof RyExitGamesDialog);
        Dialog dialog = latest();
        // btn_dialog_second is the dialog's exit button; clicking it must also dismiss the dialog.
        view(dialog, "btn_dialog_second").performClick();
        waitFor(() -> callbacks(app).contains("ExitCallback(1)"));
        assertFalse(dialog.isShowing());
    }

    // Job 16: sendInfoAboutGame stores the role and sends each action's statistics; a role without server id sends http_error
    @Test
    public void roleReports() throws Exception {
        launchLoggedIn();
        String uid = GameInfo.getInstance().getUid();
        // Map.of is immutable, so a HashMap copy allows the serverId put; each call then gets its
        // own copy.
        Map<String, String> role = new HashMap<>(Map.of("rolename", "Bob", "roleLevel", "7", "roleid", "42"));
        // Sent before serverId is set, so besides create_role it must produce http_error.
        sdk.sendInfoAboutGame("createRoleInfo", new HashMap<>(role));
        role.put("serverId", "s1");
        for (String action : new String[]{"loginServer", "postRoleLevel", "loginServerBefore", "enterGameView"}) {
            sdk.sendInfoAboutGame(action, new HashMap<>(role));
        }
        String[] events = {"create_role", "http_error", "login_server", "role_level", "login_server_before", "enter_game_view"};
        waitFor(() -> {
            String sent = stub("/stub/events?uid=" + uid, null);
            for (String e : events) {
                if (!sent.contains("\"event\":\"" + e + "\"")) return false;
            }
            return true;
        });
        GameInfo info = GameInfo.getInstance();
        // The stored role comes from the last call, which carries server s1.
        assertEquals("s1 Bob 7 42", info.getServer() + " " + info.getRoleName() + " " + info.getRoleLevel() + " " + info.getRoleId());
    }

    // Job 17: the age comes from the server's real-name record; a union platform counts as 18 and certified
    @Test
    public void age() throws Exception {
        ActivityController<MainActivity> app = launchLoggedIn();
        assertFalse(sdk.hasCertified());
        // Platform "2" stands for a union account, which must report age 18 and certified without
        // any real-name record.
        GameInfo.getInstance().setPlatform("2");
        assertTrue(sdk.getUserAge() == 18 && sdk.hasCertified());
        GameInfo.getInstance().setPlatform("1");
        // The id number is 6 + 8 + 4 = 18 characters, with the yyyyMMdd birth date at characters 7
        // to 14, twenty years back.
        String birth = LocalDate.now().minusYears(20).format(DateTimeFormatter.BASIC_ISO_DATE);
        stub("/stub/realname", "uid=" + GameInfo.getInstance().getUid() + "&idcard=110101" + birth + "0011");
        sdk.updateCertificationStatus(app.get());
        // Polls because the update is answered on a background thread.
        waitFor(() -> sdk.getUserAge() == 20);
        assertTrue(sdk.hasCertified());
    }
}
