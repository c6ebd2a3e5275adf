/*
 * Robolectric tests that drive the SDK facade and MainActivity against the local HTTP server from
 * SdkTest, then read results back through the server's /stub/ endpoints, window roots, dialogs and
 * toasts. Each test first calls launch() or launchLoggedIn(), then makes SDK or activity calls.
 * Before asserting, it calls settle(), which waits until every request on ServiceTestBase's
 * counting executor has returned and the main looper is idle. The order is always act, settle,
 * then query, because server-side state such as recorded events exists only after the background
 * requests have finished.
 */
package com.ralrelix.rongyaoaz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import com.calleVik.view.RyQRCodeDialog;
import com.calleVik.view.com.RyAgeTipsFloatDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.means.*;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.listener.*;
import com.peltetra.msdk.http.RequestParams;
import com.soldano.common.*;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class PlatformJobsTest extends ServiceTestBase {
    private static final String CAMERA = "android.permission.CAMERA";

    /** Job 20: the age rating in the game config shows the badge; a tap opens the rating dialog. */
    @Test
    public void ageBadge() throws Exception {
        // launch() returns only once init has answered, so the game config carrying the age rating
        // is loaded and the badge window already exists when root() searches for it.
        launch();
        // root() returns null when no window root matches, so a missing badge fails here with a
        // NullPointerException rather than an assertion.
        root(v -> v instanceof RyAgeTipsFloatDialog).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog(), "tv_dialog_message").contains("12岁"));
    }

    /** Job 22: launchMiniGame opens the signed URL in H5MiniGameActivity; a failed request or a reply that is no JSON reports false. */
    @Test
    public void miniGame() throws Exception {
        MainActivity a = launch().get();
        // A one-element array lets the lambda write the result; null means the callback has not
        // run, which keeps "not called" apart from false.
        Boolean[] done = {null};
        ZSwanCore.getInstance().launchMiniGame(a, 3, ok -> done[0] = ok);
        settle();
        // Pops the intent the shadow recorded for the launched activity; it is null if
        // launchMiniGame started nothing, and then the next lines throw.
        Intent i = shadowOf(a).getNextStartedActivity();
        String url = i.getStringExtra("url");
        assertEquals(H5MiniGameActivity.class.getName(), i.getComponent().getClassName());
        // Bracketing the level with '&' proves it is a middle parameter equal to 3, not a prefix
        // such as 30. Stripping HOST leaves path plus query, so stub() requests the same signed
        // URL again and checks that the server serves the finished-level page for it.
        assertTrue(url.contains("&level=3&") && stub(url.substring(HOST.length()), null).contains("通关"));
        // One base is served by the test server and one has nothing listening, which covers both
        // failure kinds.
        for (String base : new String[]{HOST + "/h5", "http://127.0.0.1:1"}) {
            // Resetting to null each round makes the false assertion prove that this round's
            // callback ran, not that the previous round's value was left over.
            done[0] = null;
            // The base URL stays changed for the rest of this test only, since SdkTest clears the
            // GameInfo singleton before the next one.
            GameInfo.getInstance().setBaseUrl(base);
            ZSwanCore.getInstance().launchMiniGame(a, 3, ok -> done[0] = ok);
            settle();
            assertEquals(false, done[0]);
        }
    }

    /** Job 23: lifecycle: online statistics on stop and resume, float ball hidden on pause and shown on resume, WebViews paused and resumed. */
    @Test
    public void lifecycle() throws Exception {
        ActivityController<MainActivity> app = launchLoggedIn();
        ZSwanCore.getInstance().sendInfoAboutGame("loginServer", map("serverId", "1"));
        settle();
        // Opening the float ball's web dialog creates the WebView whose pause and resume calls are
        // checked below.
        root(v -> v instanceof FloatMenuView).performClick();
        ShadowWebView web = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(id("ry_web_view")));
        // A baseline count, so the assertion after stop checks for exactly one new offline event
        // whatever was recorded during login.
        int offline = count(events(), "\"state\":\"0\"");
        // pause() then stop() follows Android's order. After it, no FloatMenuView root may remain
        // and one offline event must have been sent.
        app.pause().stop();
        settle();
        assertTrue(web.wasOnPauseCalled() && root(v -> v instanceof FloatMenuView) == null);
        assertEquals(offline + 1, count(events(), "\"state\":\"0\""));
        // restart() then resume() is the lifecycle order after stop; resume must show the ball
        // again and send the online state.
        app.restart().resume();
        settle();
        assertTrue(web.wasOnResumeCalled() && root(v -> v instanceof FloatMenuView) != null);
        // The substring match relies on the server's JSON putting "state" right before "event".
        assertTrue(events().contains("\"state\":\"1\",\"event\":\"online\""));
    }

    /** Job 24: activity results: share reported, photos uploaded (too many refused), album QR decoded and confirmed, unreadable image toasted. */
    @Test
    public void activityResults() throws Exception {
        MainActivity a = launchLoggedIn().get();
        // The ticket comes from the server, so confirming it later can be read back from the same
        // endpoint.
        String ticket = stub("/stub/qrcode", null);
        BitMatrix m = new QRCodeWriter().encode(ticket, BarcodeFormat.QR_CODE, 99, 99);
        Bitmap b = Bitmap.createBitmap(99, 99, Bitmap.Config.ARGB_8888);
        // Copies the QR matrix into the bitmap pixel by pixel, with set modules black and the rest
        // white, giving the app's decoder dark-on-light code.
        for (int x = 0; x < 99; x++) {
            for (int y = 0; y < 99; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument and the pixels survive exactly.
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        // "bad" holds nine bytes that decode to no image; both URIs are readable through the
        // shadow content resolver.
        Uri qr = content("qr", png.toByteArray()), bad = content("bad", new byte[9]);
        // Result code 0 with no data; the share event asserted after settle() must still be sent.
        a.onActivityResult(8988, 0, null);
        // Two clip items model a multi-select result: one real image and one unreadable one.
        ClipData clip = ClipData.newRawUri("", qr);
        clip.addItem(new ClipData.Item(bad));
        Intent photos = new Intent();
        photos.setClipData(clip);
        // -1 is Activity.RESULT_OK.
        a.onActivityResult(1001, -1, photos);
        // The 1002 result gets null data, so it can only take the photo from this static, which
        // must be set before the call.
        ImagePickerHelper.lastPhotoUri = bad;
        a.onActivityResult(1002, -1, null);
        settle();
        // Three upload matches: the two clip items from 1001 plus the one camera photo from 1002.
        // This shows that the unreadable image is uploaded too.
        assertTrue(events().contains("\"event\":\"share\"") && count(events(), "upload") == 3);
        // The clip already holds two items, so it now holds MAX_COUNT + 2, which is over the
        // limit, and resending the same intent must be refused with the limit toast.
        for (int i = 0; i < ImagePickerHelper.MAX_COUNT; i++) {
            clip.addItem(new ClipData.Item(qr));
        }
        a.onActivityResult(1001, -1, photos);
        settle();
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        // The QR dialog is opened first because the album result for 10011 confirms the scan
        // through it.
        DialogHelper.getInstance().showQRCodeDialog(a);
        a.onActivityResult(10011, -1, new Intent().setData(qr));
        settle();
        // After the album image is decoded and confirmed, the server reports the logged-in uid as
        // the ticket's confirmer.
        assertEquals(GameInfo.getInstance().getUid(), stub("/stub/qrcode?ticket=" + ticket, null));
        // The unreadable image must end in the recognition-failed toast, not in a confirmation.
        a.onActivityResult(10011, -1, new Intent().setData(bad));
        settle();
        assertEquals("二维码识别失败", ShadowToast.getTextOfLatestToast());
    }

    /** Job 25: permission results: camera, album and QR go on when granted, refusals toasted; 1025 before base init reads the device id. */
    @Test
    public void permissionResults() throws Exception {
        boolean[] over = {false};
        // Records that base init signalled completion; the flag is checked after the permission
        // result.
        LiveEventBus.get().with("EVENT_BASE_INIT_OVER").observeForever(o -> over[0] = true);
        // Init runs with no activity launched yet, so result 1025 arrives before base init has
        // finished.
        TinkerHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // -1 is PackageManager.PERMISSION_DENIED; even when the phone-state permission is denied,
        // base init must finish.
        ZSwanCore.getInstance().onRequestPermissionsResult(1025, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{-1});
        settle();
        // SPUtils.get defaults to true, so false proves that first_open was actually written.
        assertTrue(over[0] && !(Boolean) SPUtils.get(RuntimeEnvironment.getApplication(), "first_open", true));
        MainActivity a = launch().get();
        // 0 is PERMISSION_GRANTED. The granted requests must start the camera (1002) and album
        // (1004 to 1001) pickers, whose result codes activityResults feeds back.
        a.onRequestPermissionsResult(1003, new String[]{CAMERA}, new int[]{0});
        assertEquals(1002, shadowOf(a).getNextStartedActivityForResult().requestCode);
        a.onRequestPermissionsResult(1004, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(1001, shadowOf(a).getNextStartedActivityForResult().requestCode);
        a.onRequestPermissionsResult(10031, new String[]{CAMERA}, new int[]{0});
        assertTrue(ShadowDialog.getLatestDialog() instanceof RyQRCodeDialog);
        // The same camera request denied must start nothing and only toast.
        a.onRequestPermissionsResult(1003, new String[]{CAMERA}, new int[]{-1});
        settle();
        assertEquals("缺少相机权限,无法打开相机", ShadowToast.getTextOfLatestToast());
    }

    /** Job 26: addShortCut, navigateToSideBar and getLaunchOptionsSync fail with the fixed message; checkWord passes. */
    @Test
    public void channelFeatures() {
        List<String> r = new ArrayList<>();
        // Success is recorded with an "ok" prefix and failure as its bare message, so the list
        // shows both the kind and the order of the results.
        ZsChannelResultListener l = new ZsChannelResultListener() {
            public void onSuccess(String s) {
                r.add("ok" + s);
            }

            public void onFailed(String s) {
                r.add(s);
            }
        };
        ZSwanCore core = ZSwanCore.getInstance();
        core.addShortCut(l);
        core.navigateToSideBar(l);
        core.getLaunchOptionsSync(l);
        core.checkWord("hi", l);
        String no = "当前渠道没有该功能";
        // The list is checked without settle(), so all four listeners must have been called before
        // their methods returned. The lone "ok" shows that checkWord passed an empty text to
        // onSuccess, since null would give "oknull".
        assertEquals(List.of(no, no, no, "ok"), r);
    }

    /** Job 27: other calls as written: account deletion and certification only log; pcid from the config, empty quick values. */
    @Test
    public void otherCalls() throws Exception {
        MainActivity a = launch().get();
        ZSwanCore core = ZSwanCore.getInstance();
        // Neither call is asserted beyond not throwing.
        core.closeAccountWithUserInfo(a, map("uid", "1"));
        core.realNameCertification(a, "zone", "1", "2");
        // The concatenation is pcid "1" + empty product code + empty product key + "/" + channel
        // type 0, which gives "1/0".
        assertEquals("1/0", core.getPcid() + core.getQuickProductCode() + core.getQuickProductKey() + "/" + core.getQuickChannelType());
    }

    /** Job 28: union login logs in, registers the new union user and calls back. */
    @Test
    public void unionLogin() throws Exception {
        ActivityController<MainActivity> app = launch();
        JSONObject[] r = {null};
        // A nanoTime-based id is new on every run, so the server registers a new union user
        // instead of finding an existing one.
        RyLoginHelper.loginUnion(new RequestParams(), "c" + System.nanoTime(), "t", "", new RyLoginHelper.PlatformLoginCallback() {
            public void onSuccess(JSONObject data) {
                r[0] = data;
            }

            // A failure leaves r[0] null, so the assertions below then throw a
            // NullPointerException.
            public void onFailure(String response) {
            }
        });
        settle();
        String uid = GameInfo.getInstance().getUid();
        assertEquals(uid, r[0].getJSONObject("info").getString("uid"));
        // The new union account is "ry" followed by the uid that the login stored.
        assertEquals("ry" + uid, GameInfo.getInstance().getAccount());
        assertTrue(callbacks(app).contains("LoginCallback(1)") && callbacks(app).contains(uid));
    }

    /** Job 29: loginCloud with a yun_uid logs in through the cloud account path. */
    @Test
    public void cloudLogin() throws Exception {
        ActivityController<MainActivity> app = launch();
        RequestParams p = new RequestParams();
        // A fresh cloud id each run, for the same reason as in unionLogin.
        p.put("yun_uid", "y" + System.nanoTime());
        Bundle[] r = {null};
        RyLoginHelper.loginCloud(app.get(), p, new ZSResultListener() {
            public void onSuccess(Bundle data) {
                r[0] = data;
            }

            public void onFailure(String msg) {
            }
        });
        settle();
        // Cloud accounts are "yun" followed by the uid from the result bundle.
        assertEquals("yun" + r[0].getString("uid"), r[0].getString("account"));
        assertTrue(callbacks(app).contains("LoginCallback(1)"));
    }

    private static Uri content(String name, byte[] bytes) {
        Uri u = Uri.parse("content://test/" + name);
        // The supplier makes a new stream on every open, so one URI can be read many times, as qr
        // is in activityResults.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(u, () -> new ByteArrayInputStream(bytes));
        return u;
    }
}
