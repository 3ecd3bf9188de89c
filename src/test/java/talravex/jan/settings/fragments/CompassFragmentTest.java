package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class CompassFragmentTest {

    private static Sensor accelerometer, magnetometer;

    /**
     * A phone lying flat (gravity along z) in a field whose horizontal part lies along the
     * phone's (x, y): the readings of both sensors, often enough for the labels to refresh.
     */
    private static void hold(ShadowSensorManager sensors, float fieldX, float fieldY) {
        for (int i = 0; i < 24; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{fieldX, fieldY, -40}).build());
        }
    }

    @Test
    public void showsTheHeadingAndItsDirection() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(23).idle(1000);
        View screen = app.activity().findViewById(R.id.content_frame);
        TextView degrees = screen.findViewById(R.id.txtSensor);
        TextView direction = screen.findViewById(R.id.txtSensorDir);

        // North lies to the phone's right and a little ahead: it points west-north-west
        hold(sensors, 20, 5);
        assertEquals("284\u00b0", degrees.getText().toString());
        assertEquals("W", direction.getText().toString());
    }
}
