package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class SensorFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    @Test
    public void listsTheSensorsWithTheirLiveValuesAlsoAfterTheAppWasLeft() {
        Resources resources = context.getResources();
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER, "Test accelerometer");
        Sensor gyroscope = addSensor(Sensor.TYPE_GYROSCOPE, "Test gyroscope");
        addSensor(Sensor.TYPE_ORIENTATION, "Test orientation");

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(13).idle(1000);
        assertEquals(resources.getStringArray(R.array.menu_title)[13], app.title());
        List<String> texts = app.screenTexts();
        assertEquals("Acme", texts.get(texts.indexOf("Test accelerometer") + 1));
        assertFalse(texts.contains("Test orientation"));

        // Two sensors reporting in turn at the same rate: both show their values
        measure(accelerometer, new float[] {1.5f, 2.25f, 9.81f}, gyroscope, new float[] {0.1f, 0.2f, 0.3f});
        assertTrue(app.idle(50).screenTexts().contains("1.50, 2.25, 9.81"));
        assertTrue(app.screenTexts().contains("0.10, 0.20, 0.30"));
        app.leaveAndReturn().idle(100);
        measure(accelerometer, new float[] {0f, 0.5f, 9.8f}, gyroscope, new float[] {0.4f, 0.5f, 0.6f});
        assertTrue(app.idle(50).screenTexts().contains("0.00, 0.50, 9.80"));

        app.tap("Test accelerometer").idle(100);
        assertTrue(String.join("\n", app.dialogTexts()).contains(resources.getString(R.string.sensor_type) + ": TYPE_ACCELEROMETER"));
        app.tap(resources.getString(R.string.dialog_cancel));
        app.longPress("Test accelerometer");
        assertTrue(app.clipboardText().startsWith("Test accelerometer\n" + resources.getString(R.string.sensor_type) + ": TYPE_ACCELEROMETER\n"));
        assertTrue(app.clipboardText().contains(resources.getString(R.string.sensor_vendor) + ": Acme\n"));
    }

    private Sensor addSensor(int type, String name) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName(name);
        ReflectionHelpers.setField(sensor, "mVendor", "Acme");
        shadowOf(sensorManager).addSensor(sensor);
        return sensor;
    }

    /** The screen's list is rebuilt every 102nd event: a moment of two sensors' streams of them */
    private void measure(Sensor sensor, float[] values, Sensor other, float[] otherValues) {
        for (int i = 0; i < 102; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(values).setTimestamp(i).build());
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(other).setValues(otherValues).setTimestamp(i).build());
        }
    }
}
