/*
 * Checks what GameInfo and OutilInfo report once MainActivity is running under Robolectric: the H5
 * login URL built from the shipped settings, the pdata JSON with screen size, device id and app
 * version, the network-class mapping, and the percent-encoding of role and server names in
 * statistics events. Each test starts the activity with launch or launchLoggedIn before reading
 * the GameInfo singleton, so what the singleton holds depends on that launch.
 */
package com.ralrelix.rongyaoaz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import com.peltetra.means.OutilInfo;
import com.peltetra.msdk.ZSwanCore;
import com.soldano.common.GameInfo;
import org.json.JSONObject;
import org.junit.Test;

public class GameInfoTest extends ServiceTestBase {
    /** Job 30: GameInfo from the shipped settings and domain file; OutilInfo values from the device, the network class even without the phone-state permission. */
    @Test
    public void gameAndDeviceInfo() throws Exception {
        MainActivity a = launch().get();
        GameInfo g = GameInfo.getInstance();
        // Only a prefix is compared, so the rest of idfv and any later query fields are left
        // unchecked here.
        assertTrue(g.getH5Url(a).startsWith(HOST + "/data/api/ApiH5Login.php?gid=10086&pkid=4021&pcid=1&cid=1&aid=0&appid=ry_rongyaoaz&idfv=dev-"));
        JSONObject pdata = new JSONObject(g.getPdata());
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        // Screen is height first, for example 800x480 for a display 480 wide and 800 high; the two
        // fields are joined on both sides so a single assertion covers screen and did.
        assertEquals(dm.heightPixels + "x" + dm.widthPixels + OutilInfo.getZsAndroidId(), pdata.getString("screen") + pdata.getString("did"));
        assertEquals("0.0.303550/303550", OutilInfo.getZsGameVersion(a) + "/" + OutilInfo.getZsGameVercode(a));
        assertEquals("0.0.303550", pdata.getString("appver"));
        assertFalse(g.isChannelApk());
        // The phone-state permission is withheld and setZsNm is given an empty string before getNm
        // is read; in this setup getNm must still return a class, and the test expects 2g.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setBackgroundDataSetting(true);
        shadowOf(a.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        OutilInfo.setZsNm("");
        assertEquals("2g", OutilInfo.getNm(a));
    }

    /** Rule: OutilInfo.getNetworkClass gives 2g/3g/4g/5g by network type, unknown otherwise. */
    @Test
    public void networkClass() {
        StringBuilder s = new StringBuilder();
        // Types 16 to 19 are skipped; as the expected string shows, 13 gives 4g, 20 gives 5g, and
        // both 0 and 21 give unknown.
        for (int t : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 20, 21}) {
            s.append(OutilInfo.getNetworkClass(t)).append(' ');
        }
        assertEquals("unknown 2g 2g 3g 2g 3g 3g 2g 3g 3g 3g 2g 3g 4g 3g 3g 5g unknown ", s.toString());
    }

    /** Rule: role and server names reach the statistics percent-encoded (#?&); getH5Url carries the session's fields. */
    @Test
    public void roleNameEncodingAndH5Url() throws Exception {
        MainActivity a = launchLoggedIn().get();
        ZSwanCore.getInstance().sendInfoAboutGame("postRoleLevel", map("serverId", "1", "serverName", "s#1", "rolename", "a?b&c#"));
        settle();
        // # becomes %23, ? becomes %3F and & becomes %26, so s#1 arrives as s%231 and a?b&c# as
        // a%3Fb%26c%23; role_id is empty because the map passes no role id.
        assertTrue(events().contains("\"server_name\":\"s%231\",\"role_id\":\"\",\"role_name\":\"a%3Fb%26c%23\""));
        Uri u = Uri.parse(GameInfo.getInstance().getH5Url(a));
        // Both sides join five values in the same order, so one comparison covers uid, token, idfv
        // (the Android id), agreement_type v1 and privacy_mode 0.
        assertEquals(GameInfo.getInstance().getUid() + GameInfo.getInstance().getToken() + OutilInfo.getZsAndroidId() + "v1" + "0",
                u.getQueryParameter("uid") + u.getQueryParameter("token") + u.getQueryParameter("idfv")
                        + u.getQueryParameter("agreement_type") + u.getQueryParameter("privacy_mode"));
    }
}
