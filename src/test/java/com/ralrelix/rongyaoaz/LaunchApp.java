/*
 * Launches MainActivity, waits until some callback text has been recorded, then prints the login
 * dialog's title, which of its three panels is visible, and the trimmed callback text.
 */
package com.ralrelix.rongyaoaz;

import android.view.View;

import com.calleVik.view.RyTraditionalLoginDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: launches the app against the platform server stand-in and prints what the
 * screen shows. Not part of the test run.
 */
public class LaunchApp extends SdkTest {
    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> app = launch();
        waitFor(() -> !callbacks(app).isEmpty());
        RyTraditionalLoginDialog dialog = loginDialog();
        String panel = "none";
        // When more than one panel is visible, the last match in this array is printed; "none"
        // stays when no panel is visible.
        for (String id : new String[]{"view_account_login", "view_account_register", "view_phone_login"}) {
            if (view(dialog, id).getVisibility() == View.VISIBLE) {
                panel = id;
            }
        }
        System.out.println("== screen ==");
        System.out.println("dialog title:  " + text(dialog, "tv_title"));
        System.out.println("visible panel: " + panel);
        System.out.println("activity text: " + callbacks(app).trim());
    }
}
