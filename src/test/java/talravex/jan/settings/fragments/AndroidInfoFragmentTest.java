package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class AndroidInfoFragmentTest {

    @Test
    public void showsTheDeviceRowsTheirDetailsAndCopiesThem() {
        Context context = RuntimeEnvironment.getApplication();
        // From Android 10 a device refuses its hardware ids to apps that are not privileged.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ShadowBuild.setBrand("talravex");
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a", "armeabi"});

        // Android is the start section.
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);

        String ids = AppDriver.texts(app.listRow(0)).get(1);
        assertTrue(ids, ids.startsWith("\n\n\nWi-Fi MAC address: "));
        assertTrue(AppDriver.texts(app.listRow(21)).contains("arm64-v8a\narmeabi-v7a\narmeabi"));

        View brand = app.listRow(4);
        assertTrue(AppDriver.texts(brand).contains("talravex"));
        brand.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("talravex"));
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("talravex", app.clipboardText());

        brand.performLongClick();
        assertEquals("talravex", app.clipboardText());
    }
}
