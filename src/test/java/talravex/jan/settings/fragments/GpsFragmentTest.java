package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class GpsFragmentTest {

    @Test
    public void showsTheProvidersFixesAndTheMapsCamera() {
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1486);
        fix.setLongitude(17.1077);
        fix.setAltitude(140);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(7).idle(1000);

        List<String> row = AppDriver.texts(app.listRow(0));
        assertEquals("gps", row.get(0));
        assertTrue(row.get(1), row.get(1).startsWith("Latitude: 48.1486\nLongitude: 17.1077\n"));

        // The device moves.
        Location moved = new Location(fix);
        moved.setLatitude(48.2);
        moved.setSpeed(1.5f);
        moved.setBearing(90);
        gps.simulateLocation(moved);
        app.idle(100);
        View gpsRow = app.listRow(0);
        String details = "Provider: gps\nLatitude: 48.2\nLongitude: 17.1077\nSpeed: 1.5 m/s\n"
                + "Altitude: 140.0 m\nAccuracy: 5.0 m\nBearing: 90.0\u00ba\nTime: ";
        assertTrue(AppDriver.texts(gpsRow).get(1).startsWith("Latitude: 48.2\n"));
        gpsRow.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String shown = AppDriver.texts(dialog.getWindow().getDecorView()).get(1);
        assertTrue(shown, shown.startsWith(details));
        gpsRow.performLongClick();
        assertEquals(shown, app.clipboardText());

        // The map centres on the next fix, and its panel tells where its camera looks.
        app.activity().findViewById(R.id.txtMap).performClick();
        app.idle(1000);
        gps.simulateLocation(moved);
        app.idle(500);
        List<String> map = app.screenTexts();
        assertTrue(map.toString(), map.contains("Position: 48.2 - 17.1077\nBearing: 0\nTilt: 0\nZoom: 17"));
    }
}
