package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        String levelDescription = context.getResources().getStringArray(R.array.battery_list_desc)[1];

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
        assertEquals(levelDescription, app.clipboardText());
    }
}
