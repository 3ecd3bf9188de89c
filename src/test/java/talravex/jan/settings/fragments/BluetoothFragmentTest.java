package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import talravex.jan.settings.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class BluetoothFragmentTest {

    @Test
    public void showsTheAdapterAndThePairedAndFoundDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        adapter.setName("Talravex phone");
        shadowOf(adapter).setAddress("00:11:22:33:44:55");
        BluetoothDevice headset = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(headset).setName("Headset");
        shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(headset));

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(3).idle(1000);

        List<String> screen = app.screenTexts();
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("Bluetooth is on", "Name: Talravex phone",
                "Address: 00:11:22:33:44:55", "Headset", "AA:BB:CC:DD:EE:01")));

        // The screen looks for devices around; one answers.
        assertTrue(adapter.isDiscovering());
        BluetoothDevice speaker = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(speaker).setName("Speaker");
        app.activity().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker));
        app.idle(100);
        assertEquals(Arrays.asList("Speaker", "AA:BB:CC:DD:EE:02"), AppDriver.texts(app.listRow(1)));

        app.listRow(0).performClick();
        List<String> details = AppDriver.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(details.toString(), details.get(1).startsWith("Address: AA:BB:CC:DD:EE:01\nBond state: BOND_BONDED\n"));
        app.listRow(1).performLongClick();
        assertEquals("Speaker\nAA:BB:CC:DD:EE:02", app.clipboardText());

        // A device without a name: its address alone
        BluetoothDevice unnamed = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");
        app.activity().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, unnamed));
        app.idle(100);
        app.listRow(2).performLongClick();
        assertEquals("AA:BB:CC:DD:EE:03", app.clipboardText());
    }
}
