package talravex.jan.settings.model;

import android.content.Context;
import android.hardware.Sensor;

import java.util.HashMap;
import java.util.Locale;

/**
 * A sensor row of the sensor list. The second line shows the values of the latest snapshot taken
 * for this sensor, or its vendor while no event has been stored yet.
 */
public class SensorItem {
    private Sensor sensor;
    private String address;

    public SensorItem(HashMap<Sensor, SensorSnapshot> snapshots, Sensor sensor, Context context) {
        this.sensor = sensor;
        SensorSnapshot snapshot = snapshots.get(sensor);
        if (snapshot == null) {
            address = sensor.getVendor();
        } else {
            StringBuilder values = new StringBuilder();
            for (float value : snapshot.values) {
                if (values.length() > 0) {
                    values.append(", ");
                }
                values.append(String.format(Locale.getDefault(), "%.2f", value));
            }
            address = values.toString();
        }
    }

    public Sensor getSensor() {
        return sensor;
    }

    public String getAddress() {
        return address;
    }
}
