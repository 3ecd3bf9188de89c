package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class UsbDeviceListFragmentTest {

    @Test
    public void listsTheAttachedAccessoryAndDeviceWithDetailsAndCopy() {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        String[] rows = resources.getStringArray(R.array.usb_list_name);
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).setAttachedUsbAccessory(new UsbAccessory("Acme", "Dock", "Desk dock", "2.1", "http://acme.example", "SN42"));
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new Parcelable[] {
                new UsbInterface(0, 0, "keys", 3, 1, 1), new UsbInterface(1, 0, "mouse", 3, 1, 2)});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x046d, 0xc52b, 0, 0, 1, "Logi", "Receiver", "1.0",
                new UsbConfiguration[] {configuration}, "SN7", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN7";
                    }
                });
        shadowOf(usb).addOrUpdateUsbDevice(device, true);

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(17).idle(1000);
        assertEquals(resources.getStringArray(R.array.menu_title)[17], app.title());

        List<String> texts = app.screenTexts();
        String accessories = "Model - Version - Manufacturer - Description - Serial\nDock - 2.1 - Acme - Desk dock - SN42\n";
        String devices = "Id - Vendor - Name - Protocol - Num. of interfaces\n"
                + device.getDeviceId() + " - 1133 - /dev/bus/usb/001/002 - 1 - 2\n";
        assertEquals(accessories, texts.get(texts.indexOf(rows[0]) + 1));
        assertEquals(devices, texts.get(texts.indexOf(rows[1]) + 1));

        app.tap(rows[1]).idle(100);
        assertTrue(app.dialogTexts().contains(devices));
        app.tap(resources.getString(R.string.dialog_cancel));
        app.longPress(rows[0]);
        assertEquals(accessories, app.clipboardText());
    }
}
