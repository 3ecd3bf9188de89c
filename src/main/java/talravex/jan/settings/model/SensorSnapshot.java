/*
 * Freezes one sensor reading, cloning values because Android may reuse a SensorEvent and its
 * array.
 */
package talravex.jan.settings.model;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

public class SensorSnapshot {
    public final Sensor sensor;
    public final float[] values;

    public SensorSnapshot(SensorEvent event) {
        this.sensor = event.sensor;
        this.values = event.values.clone();
    }
}
