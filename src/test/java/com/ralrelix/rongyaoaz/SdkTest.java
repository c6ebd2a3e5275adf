/*
 * Shared base for the SDK tests: one local HTTP server per class loader, a reset of the SDK
 * singletons and device id before each test, and helpers that pump the main looper until a
 * condition holds. Tests start with launch() or launchLoggedIn(), which block in waitFor until the
 * login dialog or the login callback appears. They then act through dialog views found by resource
 * name and check results in the activity's callback text or through stub() requests to the server.
 */
package com.ralrelix.rongyaoaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calleVik.view.RyTraditionalLoginDialog;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.messagetoast.MessageToastManager;
import com.peltetra.core.floatview.view.FloatViewManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.RedPacketBenefitsData;
import com.soldano.common.DialogHelper;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.LiveEventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import platformstub.PlatformServer;

/**
 * Runs the app under Robolectric against the platform server stand-in, started once in-process.
 * Each test starts from fresh SDK singletons, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * Requests built from HOST reach the server started below only if it listens on this port;
     * tests also strip this prefix off URLs the SDK builds.
     */
    protected static final String HOST = "http://127.0.0.1:18765";
    private static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs once per test class, and the static null check keeps a later class in
        // the same class loader from starting a second server.
        if (server == null) {
            server = PlatformServer.start();
        }
    }

    @Before
    public void freshProcess() throws Exception {
        // Setting each class's static "instance" to null makes the next getInstance() build new
        // state. A class without that field throws NoSuchFieldException and fails every test.
        for (Class<?> c : new Class<?>[]{GameInfo.class, GamePluginHelper.class, LiveEventBus.class, ZSwanCore.class,
                DialogHelper.class, RequestManager.class, FloatViewManager.class, MessageToastManager.class,
                RedPacketBenefitsData.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // An empty reference rather than null, so top-activity lookups find no activity left from
        // an earlier test.
        OutilTool.topActivity = new WeakReference<>(null);
        // a new device each test, so device accounts start empty
        OutilInfo.setZsAndroidId(RuntimeEnvironment.getApplication(), "dev-" + System.nanoTime());
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. Each round first runs the main-thread work posted so far, then
        // checks; exceptions from the condition propagate at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The pause gives background request threads time to answer before the next idle.
            Thread.sleep(20);
        }
    }

    /** Launches the app; returns once init has answered and the login dialog is showing. */
    protected static ActivityController<MainActivity> launch() throws Exception {
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> loginDialog() != null);
        return controller;
    }

    /** Launches the app and registers a new account through the login dialog's register view. */
    protected static ActivityController<MainActivity> launchLoggedIn() throws Exception {
        ActivityController<MainActivity> app = launch();
        view(loginDialog(), "btn_account_register").performClick();
        // Waits for the callback text, not for the dialog to close, since the callback is what
        // tests rely on.
        waitFor(() -> callbacks(app).contains("LoginCallback(1)"));
        return app;
    }

    protected static RyTraditionalLoginDialog loginDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts, so a dismissed login dialog that is still the latest
        // cannot satisfy waitFor.
        return dialog instanceof RyTraditionalLoginDialog && dialog.isShowing() ? (RyTraditionalLoginDialog) dialog : null;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog dialog, String id) {
        // The unchecked cast fails at the caller's assignment if the type is wrong; an unknown id
        // name gives a null view.
        return (T) dialog.findViewById(ResourceUtil.getViewId(dialog.getContext(), id));
    }

    protected static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /** The callback lines the launcher activity shows. */
    protected static String callbacks(ActivityController<MainActivity> controller) {
        // Relies on the activity's first content child being the TextView that lists callback
        // lines.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    /** Calls the stand-in server, e.g. its /stub/ endpoints. */
    protected static String stub(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
        // With a form, the request sends the UTF-8 bytes as a POST body; without one it stays a
        // GET. No content type is set.
        if (form != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // An HTTP error status makes getInputStream throw, which fails the calling test.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }
}
