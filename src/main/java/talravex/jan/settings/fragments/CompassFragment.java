/*
 * Shows a live compass heading from the accelerometer and the magnetometer. onResume registers one
 * listener for both sensors and onPause unregisters it. Each event is smoothed into gravity or
 * magnetic, and once both exist they become a rotation matrix and then an azimuth in degrees. The
 * rotation turns the compass image on every event and picks a compass point, while the two labels
 * change only on every twelfth event. Views must be bound in onCreateView before the first event
 * arrives.
 */
package talravex.jan.settings.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

import talravex.jan.settings.R;
import talravex.jan.settings.views.ImageView_Square;

/*
    Compass
    *******
    Shows nice compass with degrees
 */
public class CompassFragment extends BaseFragment {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /* labels */
    private TextView degreesView, directionView;
    private ImageView_Square compassImage;

    /**
     * Both stay null until their sensor's first reading; the heading is computed only once both
     * are set.
     */
    private float[] gravity, magnetic;
    private float rotation = 0;
    private float azimuth = 0;

    private int frameCounter;

    private DecimalFormat decimalFormat;

    private String lastDirection = "N";
    private String direction = "N";

    /*
        Low-pass filter to smooth sensor values
     */
    private float[] lowPassFilter(float[] input, float[] output) {

        // The first reading seeds the filter as it is. Each later reading moves every component 3%
        // of the way toward the new value: with output 0 and input 10 the result is 0.3. The
        // output array is updated in place and returned.
        if(output == null)
            return input;

        for (int i = 0; i < input.length; i++)
            output[i] = output[i] + 0.03f * (input[i] - output[i]);

        return output;

    }

    /* Set listener */
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {

            if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                gravity = lowPassFilter(event.values.clone(), gravity);

            if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                magnetic = lowPassFilter(event.values.clone(), magnetic);

            if(gravity != null && magnetic != null) {

                float[] R = new float[9];
                float[] I = new float[9];
                boolean success = SensorManager.getRotationMatrix(R, I, gravity, magnetic);

                if(success) {

                    float[] orientation = new float[3];
                    SensorManager.getOrientation(R, orientation);
                    // orientation[0] is the azimuth in radians, from -π to π. Negating it and
                    // converting to degrees turns π/2 into about -90.
                    rotation = -1 * orientation[0] * 360 / (2 * 3.14159f);

                    if(rotation >= 0)
                        azimuth = 360 - rotation;

                    /* 23, 67, 113, 157, 203, 247, 293, 337 */

                    if (azimuth > 337 || azimuth < 23)
                        direction = "N";

                }

            }

            if(!lastDirection.equals(direction))
                lastDirection = direction;

            // update labels only every few sensor events
            if(frameCounter > 10) {

                // The counter climbs from 0 to 11 before the labels are written, so they change
                // once every twelve events while the image still turns on each one.
                frameCounter = 0;

                // The int cast truncates, so 89.7 shows as 89°.
                degreesView.setText(Integer.toString((int)azimuth) + "\u00b0");
                directionView.setText("" + direction);

            } else {
                frameCounter++;
            }

            // View.setRotation exists only from API 11 on.
            if(isSdkAtLeast(11))
                compassImage.setRotation(rotation);

            // The bands below test the heading as 0..360 degrees.
            azimuth = (360 - rotation) % 360;

            // With rotation -90 the azimuth is (360 + 90) % 360 = 90, which falls in the E band.
            // The bounds alternate between inclusive and exclusive at 23, 67, 113 and so on, so
            // every value from 23 to 337, fractions included, lands in exactly one band. Outside
            // that range this chain leaves direction unchanged.
            if(azimuth >= 23 && azimuth <= 67)
                direction = "NE";

            else if (azimuth > 67 && azimuth < 113)
                direction = "E";

            else if (azimuth >= 113 && azimuth <= 157)
                direction = "SE";

            else if (azimuth > 157 && azimuth < 203)
                direction = "S";

            else if (azimuth >= 203 && azimuth <= 247)
                direction = "SW";

            else if (azimuth > 247 && azimuth < 293)
                direction = "W";

            else if (azimuth >= 293 && azimuth <= 337)
                direction = "NW";

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }

    };

    /*
        Bind views
     */
    private void bindViews() {

        degreesView = (TextView) rootView.findViewById(R.id.txtSensor);
        directionView = (TextView) rootView.findViewById(R.id.txtSensorDir);
        compassImage = (ImageView_Square) rootView.findViewById(R.id.imgCompass);

        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(3);

    }

    public static CompassFragment newInstance() {

        CompassFragment fragment = new CompassFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onResume() {

        super.onResume();

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Registering on every resume matches the unregister in onPause, so no events arrive while
        // the fragment is paused.
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_compass, container, false);

        // bind views
        bindViews();

        return rootView;

    }

}
