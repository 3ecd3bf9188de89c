package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Arrays;
import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectionFragmentTest.ShadowTrafficCounters.class)
public class ConnectionFragmentTest {

    private static final int BROWSER_UID = 10100;

    @Test
    public void showsTheConnectionsTurnsWifiOnAndShowsTheTrafficPerApp() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        install("com.example.browser", "Browser", BROWSER_UID);
        install("com.example.mail", "Mail", BROWSER_UID + 1);

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(5).idle(1000);

        List<String> screen = app.screenTexts();
        assertTrue(screen.toString(), screen.contains("Wi-Fi is off") && screen.contains("Mobile data is off"));
        View mobile = app.listRow(0);
        assertEquals("MOBILE", AppDriver.texts(mobile).get(0));
        mobile.performClick();
        String details = AppDriver.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(1);
        assertTrue(details, details.startsWith("MOBILE\nState: CONNECTED\n"));
        mobile.performLongClick();
        assertEquals(details, app.clipboardText());

        app.activity().findViewById(R.id.txtWifiSwitch).performClick();
        app.idle(100);
        assertTrue(wifiManager.isWifiEnabled());
        assertTrue(app.screenTexts().contains("Wi-Fi is on"));
        // a change the device refuses leaves the switch and label at the radio's state
        shadowOf(wifiManager).setWifiModifiable(false);
        app.activity().findViewById(R.id.txtWifiSwitch).performClick();
        app.idle(100);
        assertTrue(((CompoundButton) app.activity().findViewById(R.id.txtWifiSwitch)).isChecked());
        assertTrue(app.screenTexts().contains("Wi-Fi is on"));

        app.activity().findViewById(R.id.fabBtn).performClick();
        AlertDialog usage = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Total received: 900 B", ((TextView) usage.findViewById(R.id.txtDesc)).getText().toString());
        ListView apps = usage.findViewById(R.id.list);
        View first = apps.getAdapter().getView(0, null, apps);
        assertEquals(Arrays.asList("Browser", "Usage: 900 B"), AppDriver.texts(first));
        usage.findViewById(R.id.btnOk).performClick();
        assertEquals("Total received: 900 B", app.clipboardText());

        // A mobile data switch the system refuses stays off; the network's own broadcast only
        // shows its state.
        app.activity().findViewById(R.id.txtDataSwitch).performClick();
        assertTrue(app.screenTexts().contains("Mobile data is off"));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.idle(100);
        assertTrue(app.screenTexts().contains("Mobile data is on"));

        // Back in the app, the usage waits for the new load.
        app.leaveAndReturn();
        app.activity().findViewById(R.id.fabBtn).performClick();
        assertEquals(usage, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void install(String packageName, String label, int uid) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        app.applicationInfo.uid = uid;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * The device's traffic counters: the browser received 900 bytes; for every other app the
     * device does not tell (UNSUPPORTED), as Android does from 7.0 on for other apps.
     */
    @Implements(TrafficStats.class)
    public static class ShadowTrafficCounters extends ShadowTrafficStats {
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return uid == BROWSER_UID ? 900 : TrafficStats.UNSUPPORTED;
        }
    }
}
