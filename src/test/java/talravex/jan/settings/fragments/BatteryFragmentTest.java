package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class BatteryFragmentTest {

    @Test
    public void showsTheBatteryFromItsBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        // The system keeps the battery's last state as a sticky broadcast.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 285)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(2).idle(1000);

        List<String> values = new ArrayList<>();
        for (int row = 0; row < 9; row++) {
            values.add(AppDriver.texts(app.listRow(row)).get(1));
        }
        assertEquals(Arrays.asList("GOOD", "90%", "USB", "YES", "50", "CHARGING", "Li-ion", "28.5 °C", "4100 mV"), values);
        assertEquals(90, AppDriver.find(app.activity().findViewById(R.id.content_frame), NumberProgressBar.class).getProgress());

        View level = app.listRow(1);
        level.performClick();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        details.findViewById(R.id.btnOk).performClick();
        assertEquals("90%", app.clipboardText());
        level.performLongClick();
        assertEquals("90%", app.clipboardText());
    }

    @Test
    @Config(shadows = ShadowPowerProfile.class)
    public void aRowTappedWhileAnUpdateIsReadShowsItsShownValue() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45));
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(2).idle(1000);
        View capacity = app.listRow(9);
        String shown = AppDriver.texts(capacity).get(1);

        // The next update is read up to the capacity row when the user taps it.
        ShadowPowerProfile.reading = new CountDownLatch(1);
        ShadowPowerProfile.release = new CountDownLatch(1);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 44));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPowerProfile.reading.await(5, TimeUnit.SECONDS));
        capacity.performClick();
        ShadowPowerProfile.release.countDown();
        app.idle(1000);
        assertTrue(app.dialogTexts().contains(shown));
    }

    /** The device's power profile, whose reading a test can hold while it acts */
    @Implements(className = "com.android.internal.os.PowerProfile", isInAndroidSdk = false)
    public static class ShadowPowerProfile {
        static CountDownLatch reading;
        static CountDownLatch release;

        @Implementation
        protected void __constructor__(Context context) throws InterruptedException {
            if (release != null) {
                reading.countDown();
                release.await();
            }
        }
    }
}
