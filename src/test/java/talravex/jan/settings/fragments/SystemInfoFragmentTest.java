package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoFragmentTest {

    @Test
    public void showsTheJavaPropertiesTheirDetailsAndCopiesThem() {
        String vendor = System.getProperty("java.vendor");
        System.setProperty("java.vendor", "Talravex VM");
        try {
            AppDriver app = AppDriver.start().allowPermissions().idle(1000);
            app.tapDrawerRow(9).idle(1000);

            View row = app.listRow(9);
            assertTrue(AppDriver.texts(row).contains("Talravex VM"));
            row.performLongClick();
            assertEquals("Talravex VM", app.clipboardText());
            row.performClick();
            AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(AppDriver.texts(details.getWindow().getDecorView()).contains("Talravex VM"));
            details.findViewById(R.id.btnOk).performClick();
            assertEquals("Talravex VM", app.clipboardText());
        } finally {
            System.setProperty("java.vendor", vendor);
        }
    }
}
