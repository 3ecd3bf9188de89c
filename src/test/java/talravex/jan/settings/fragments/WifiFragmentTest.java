package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class WifiFragmentTest {

    @Test
    public void showsTheConnectionTheScannedAndSavedNetworksForgetsAndSwitchesOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 1, 23}));
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult scan = new ScanResult();
        scan.SSID = "Cafe";
        scan.BSSID = "00:11:22:33:44:55";
        scan.capabilities = "[WPA2-PSK-CCMP]";
        scan.frequency = 2412;
        scan.level = -60;
        // A device hands out a new list each time, which the app clears on its next load
        shadowOf(wifi).setScanResults(new ArrayList<>(Collections.singletonList(scan)));
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        saved.BSSID = "any";
        saved.priority = 7;
        wifi.addNetwork(saved);

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(19).idle(1000);
        assertEquals(resources.getStringArray(R.array.menu_title)[19], app.title());

        List<String> texts = app.screenTexts();
        assertTrue(texts.toString(), texts.contains(resources.getString(R.string.wifi_state_on)));
        assertTrue(texts.contains(resources.getString(R.string.wifi_ip) + ": 192.168.1.23"));
        assertTrue(texts.contains(resources.getString(R.string.wifi_speed) + ": 72Mbps (" + resources.getString(R.string.wifi_rssi) + " -50)"));
        // The scanned network with its BSSID, frequency and level, then the saved one with its priority
        int row = texts.indexOf("Cafe");
        assertEquals(List.of("Cafe", "00:11:22:33:44:55", "2412MHz", "-60dBm", "\"Home\"", "7"), texts.subList(row, row + 6));

        app.longPress("\"Home\"");
        assertEquals("\"Home\"\nany\n7", app.clipboardText());
        app.tap("\"Home\"").idle(100);
        assertTrue(app.dialogTexts().contains("\"Home\"\nany\n7"));
        app.tap(resources.getString(R.string.dialog_forget)).idle(100);
        assertEquals(resources.getString(R.string.wifi_forget_success), ShadowToast.getTextOfLatestToast());
        assertFalse(app.screenTexts().contains("\"Home\""));
        assertTrue(wifi.getConfiguredNetworks().isEmpty());

        app.activity().findViewById(R.id.txtWifiSwitch).performClick();
        app.idle(100);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(((SwitchCompat) app.activity().findViewById(R.id.txtWifiSwitch)).isChecked());
        assertTrue(app.screenTexts().contains(resources.getString(R.string.wifi_state_off)));

        // A device that refuses the change (airplane mode, or a platform that leaves the radio to
        // the user) keeps Wi-Fi off, and so do the switch and the label
        shadowOf(wifi).setWifiModifiable(false);
        app.activity().findViewById(R.id.txtWifiSwitch).performClick();
        app.idle(100);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(((SwitchCompat) app.activity().findViewById(R.id.txtWifiSwitch)).isChecked());
        assertTrue(app.screenTexts().contains(resources.getString(R.string.wifi_state_off)));
    }
}
