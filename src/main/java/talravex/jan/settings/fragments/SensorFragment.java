package talravex.jan.settings.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.SensorAdapter;
import talravex.jan.settings.adapter.SupportAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.SensorItem;
import talravex.jan.settings.model.SensorSnapshot;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

/**
 * Fragment for displaying detailed information about device sensors.
 * 
 * This fragment provides detailed information about all available device sensors, including their specifications,
 * capabilities, and real-time data. It includes:
 * <ul>
 *   <li>A list of supported Android versions for the sensors</li>
 *   <li>A list of available sensors with their detailed specifications</li>
 *   <li>Real-time sensor data updates</li>
 *   <li>Click-to-copy functionality for sensor information</li>
 * </ul>
 */
public class SensorFragment extends BaseFragment implements SensorEventListener {

    /**
     * Exactly one of these version labels is highlighted in setupHeader, chosen by the device's
     * SDK level.
     */
    private TextView sdkText, label8View, label9View, label14View, label18View, label19View, label20View;
    private RecyclerView versionsView, sensorsView;
    private ProgressBar progressWheel1, progressWheel2;
    private AsyncTask<String, Void, String> loadTask;
    private int eventCount;
    /**
     * Latest event captured per sensor, keyed by the Sensor object. Each SensorItem built in
     * loadSensors receives this map, so the list shows whatever was last stored for each sensor.
     */
    private final HashMap<Sensor, SensorSnapshot> sensorSnapshots = new HashMap<>();
    private SensorAdapter sensorAdapter;

    // General information
    private String[] supportedVersions;
    private String typeLabel, fifoMaxEventLabel, fifoReservedLabel, maxRangeLabel,
            minDelayLabel, maxDelayLabel, nameLabel, powerLabel, resolutionLabel,
            vendorLabel, versionLabel, stringTypeLabel, reportingModeLabel;


    /**
     * Binds the views and sets up the layout managers of the RecyclerViews.
     */
    private void initViews() {
        versionsView = rootView.findViewById(R.id.recyclerView);
        sensorsView = rootView.findViewById(R.id.recyclerView2);

        versionsView.setLayoutManager(new LinearLayoutManager(getContext()));
        sensorsView.setLayoutManager(new LinearLayoutManager(getContext()));

        sdkText = rootView.findViewById(R.id.txtSdk);
        label8View = rootView.findViewById(R.id.txt8);
        label9View = rootView.findViewById(R.id.txt9);
        label14View = rootView.findViewById(R.id.txt14);
        label18View = rootView.findViewById(R.id.txt18);
        label19View = rootView.findViewById(R.id.txt19);
        label20View = rootView.findViewById(R.id.txt20);
        progressWheel1 = rootView.findViewById(R.id.progressWheel1);
        progressWheel2 = rootView.findViewById(R.id.progressWheel2);
    }

    /**
     * Creates and returns a new instance of SensorFragment.
     * 
     * @return A new instance of SensorFragment
     */
    public static SensorFragment newInstance() {
        SensorFragment fragment = new SensorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads all available sensors from the device's sensor manager.
     * 
     * Note: TYPE_ORIENTATION and TYPE_TEMPERATURE sensors are excluded from the list.
     * 
     * @return List of SensorItem objects containing detailed sensor information
     */
    private List<SensorItem> loadSensors() {
        // Builds a fresh item list on every call. onSensorChanged relies on this to rebuild the
        // whole list after storing a snapshot.
        SensorManager manager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);

        List<SensorItem> items = new ArrayList<>(sensors.size());

        for (Sensor sensor : sensors) {
            // Orientation and temperature sensors are left out of the list. They are still
            // registered for events, so snapshots may be stored for them but are never shown.
            if (sensor.getType() != Sensor.TYPE_ORIENTATION && sensor.getType() != Sensor.TYPE_TEMPERATURE)
                items.add(new SensorItem(sensorSnapshots, sensor, getContext()));
        }

        return items;
    }

    /**
     * Loads all string resources used in the fragment.
     */
    private void loadStrings() {
        // Runs on the background thread of SensorLoadTask. The labels must be loaded before
        // setupAdapters, because both click handlers build their text from them.
        Resources resources = getContext().getResources();
        supportedVersions = resources.getStringArray(R.array.sensor_version_supported);

        typeLabel = resources.getString(R.string.sensor_type);
        fifoMaxEventLabel = resources.getString(R.string.sensor_fifo_max_event);
        fifoReservedLabel = resources.getString(R.string.sensor_fifo_max_reserved_event);
        maxRangeLabel = resources.getString(R.string.sensor_max_range);
        minDelayLabel = resources.getString(R.string.sensor_min_delay);
        maxDelayLabel = resources.getString(R.string.sensor_max_delay);
        nameLabel = resources.getString(R.string.sensor_name);
        powerLabel = resources.getString(R.string.sensor_power);
        resolutionLabel = resources.getString(R.string.sensor_resolution);
        vendorLabel = resources.getString(R.string.sensor_vendor);
        versionLabel = resources.getString(R.string.sensor_version);
        stringTypeLabel = resources.getString(R.string.sensor_string_type);
        reportingModeLabel = resources.getString(R.string.sensor_reporting_mode);
    }

    /**
     * Sets up the adapters for both RecyclerViews.
     */
    private void setupAdapters() {
        // Must run after loadStrings, since supportedVersions comes from it.
        SupportAdapter versionAdapter = new SupportAdapter(getContext(), supportedVersions);
        versionsView.setAdapter(versionAdapter);

        sensorAdapter = new SensorAdapter(getContext(), loadSensors());
        sensorsView.setAdapter(sensorAdapter);

        sensorAdapter.setListener(new PositionListener() {

            @Override
            public void onItemClick(int position) {
                // Same fields as onItemLongClick, but as HTML for the dialog. The bold labels
                // are separated by blank lines.
                Sensor sensor = sensorAdapter.getSensor(position).getSensor();
                // Each .concat applies to the literal just before it, not to the whole expression,
                // so the joined pieces are appended in the order written. Editing a line in the
                // middle keeps that order.
                String sensorDetail = "<b>" + typeLabel + "</b>: " + typeName(sensor.getType()) + "<br><br>".concat(
                        "<b>" + fifoMaxEventLabel + "</b>: " + fifoMaxText(sensor) + "<br><br>").concat(
                        "<b>" + fifoReservedLabel + "</b>: " + fifoReservedText(sensor) + "<br><br>").concat(
                        "<b>" + maxRangeLabel + "</b>: " + sensor.getMaximumRange() + "<br><br>").concat(
                        "<b>" + minDelayLabel + "</b>: " + minDelayText(sensor) + "<br><br>").concat(
                        "<b>" + maxDelayLabel + "</b>: " + maxDelayText(sensor) + "<br><br>").concat(
                        "<b>" + nameLabel + "</b>: " + sensor.getName() + "<br><br>").concat(
                        "<b>" + powerLabel + "</b>: " + sensor.getPower() + "<br><br>").concat(
                        "<b>" + resolutionLabel + "</b>: " + sensor.getResolution() + "<br><br>").concat(
                        "<b>" + vendorLabel + "</b>: " + sensor.getVendor() + "<br><br>").concat(
                        "<b>" + reportingModeLabel + "</b>: " + reportingModeName(sensor) + "<br><br>").concat(
                        "<b>" + stringTypeLabel + "</b>: " + stringTypeText(sensor) + "<br><br>").concat(
                        "<b>" + versionLabel + "</b>: " + sensor.getVersion());

                // The third argument is the name followed by the markup text exactly as built,
                // tags included.
                showSpannedDialog(sensor.getName(), Html.fromHtml(sensorDetail), sensor.getName() + '\n' + sensorDetail);
            }

            @Override
            public void onItemLongClick(int position) {
                Sensor sensor = sensorAdapter.getSensor(position).getSensor();
                // Plain-text version of the same fields for the clipboard, one field per line and
                // prefixed with the sensor name. As in onItemClick, "\n".concat(...) binds
                // before the + chain.
                String sensorDetail = sensor.getName() + '\n' + typeLabel + ": " + typeName(sensor.getType()) + "\n"
                        .concat(fifoMaxEventLabel + ": " + fifoMaxText(sensor) + '\n').concat(fifoReservedLabel + ": " + fifoReservedText(sensor) + '\n')
                        .concat(maxRangeLabel + ": " + sensor.getMaximumRange() + '\n').concat(minDelayLabel + ": " + minDelayText(sensor) + '\n')
                        .concat(maxDelayLabel + ": " + maxDelayText(sensor) + '\n').concat(nameLabel + ": " + sensor.getName() + '\n')
                        .concat(powerLabel + ": " + sensor.getPower() + '\n').concat(resolutionLabel + ": " + sensor.getResolution() + '\n')
                        .concat(vendorLabel + ": " + sensor.getVendor() + '\n').concat(reportingModeLabel + ": " + reportingModeName(sensor) + '\n')
                        .concat(stringTypeLabel + ": " + stringTypeText(sensor) + '\n').concat(versionLabel + ": " + sensor.getVersion());

                ClipboardUtils.copyToClipboard(getContext(), sensorDetail);
                showToastRes(R.string.copy_value_success);
            }
        });
    }

    /**
     * Sets up the header information with SDK version.
     */
    private void setupHeader() {
        // Shows the running SDK level, then highlights exactly one band: the highest one whose
        // lower bound the device meets. For example, SDK 18 lights label18, SDK 19 lights label19,
        // and any level from 20 up lights label20.
        sdkText.setText(getContext().getResources().getString(R.string.graphic_sdk) + ": " + Build.VERSION.SDK_INT);

        if (Build.VERSION.SDK_INT < 9) {
            label8View.setBackgroundResource(R.drawable.graphic_enabled);
            // White, for contrast on the enabled background.
            label8View.setTextColor(Color.WHITE);
        } else if (Build.VERSION.SDK_INT < 14) {
            label9View.setBackgroundResource(R.drawable.graphic_enabled);
            label9View.setTextColor(Color.WHITE);
        } else if (Build.VERSION.SDK_INT < 18) {
            label14View.setBackgroundResource(R.drawable.graphic_enabled);
            label14View.setTextColor(Color.WHITE);
        } else if (Build.VERSION.SDK_INT < 19) {
            label18View.setBackgroundResource(R.drawable.graphic_enabled);
            label18View.setTextColor(Color.WHITE);
        } else if (Build.VERSION.SDK_INT < 20) {
            label19View.setBackgroundResource(R.drawable.graphic_enabled);
            label19View.setTextColor(Color.WHITE);
        } else {
            label20View.setBackgroundResource(R.drawable.graphic_enabled);
            label20View.setTextColor(Color.WHITE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sensor, container, false);
        // Views must be bound before the task starts, because onPostExecute writes to them.
        initViews();
        loadTask = new SensorLoadTask().execute();
        return rootView;
    }

    /**
     * Task for loading sensor information asynchronously.
     */
    private class SensorLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            loadStrings();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, since these steps touch views. The adapter exists before any
            // listener is registered, so onSensorChanged never sees a null sensorAdapter. A
            // fragment paused meanwhile registers when it resumes.
            setupHeader();
            setupAdapters();
            if (isResumed()) {
                registerListener();
            }

            progressWheel1.setVisibility(View.GONE);
            progressWheel2.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        // register listener for all sensors
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

        for (Sensor sensor : sensors) {
            // The third argument is the requested sampling period in microseconds, so 1000
            // asks for about one event per millisecond per sensor. All registrations share
            // this one listener.
            sensorManager.registerListener(SensorFragment.this, sensor, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after onPause. The first registration waits for the adapter, in
        // onPostExecute.
        if (sensorAdapter != null) {
            registerListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SensorManager manager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // Removes this listener from every sensor it was registered for.
        manager.unregisterListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskUtils.cancelTask(loadTask);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Every event keeps its sensor's snapshot. The counter is shared by all sensors and
        // compared before it is incremented, so the whole list is rebuilt on every 102nd event
        // overall: the test first passes when the old value is 101.
        sensorSnapshots.put(event.sensor, new SensorSnapshot(event));
        if (eventCount++ > 100) {
            eventCount = 0;

            sensorAdapter.setSensors(loadSensors());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Returns the constant name of the sensor type.
     * 
     * @param type The sensor type constant
     * @return String representation of the sensor type
     */
    private String typeName(int type) {
        // Each SDK guard short-circuits before the comparison, so a type is named only from the
        // level checked here. Types that don't match, or are below their level, fall through to
        // the "unsupported" resource string.
        if (type == Sensor.TYPE_ACCELEROMETER) return "TYPE_ACCELEROMETER";
        if (isSdkAtLeast(13) && type == Sensor.TYPE_AMBIENT_TEMPERATURE)
            return "TYPE_AMBIENT_TEMPERATURE";
        if (isSdkAtLeast(18) && type == Sensor.TYPE_GAME_ROTATION_VECTOR)
            return "TYPE_GAME_ROTATION_VECTOR";
        if (isSdkAtLeast(19) && type == Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR)
            return "TYPE_GEOMAGNETIC_ROTATION_VECTOR";
        if (isSdkAtLeast(9) && type == Sensor.TYPE_GRAVITY) return "TYPE_GRAVITY";
        if (type == Sensor.TYPE_GYROSCOPE) return "TYPE_GYROSCOPE";
        if (type == Sensor.TYPE_LIGHT) return "TYPE_LIGHT";
        if (isSdkAtLeast(9) && type == Sensor.TYPE_LINEAR_ACCELERATION)
            return "TYPE_LINEAR_ACCELERATION";
        if (type == Sensor.TYPE_MAGNETIC_FIELD) return "TYPE_MAGNETIC_FIELD";
        if (isSdkAtLeast(18) && type == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED)
            return "TYPE_MAGNETIC_FIELD_UNCALIBRATED";
        if (type == Sensor.TYPE_ORIENTATION) return "TYPE_ORIENTATION";
        if (type == Sensor.TYPE_PRESSURE) return "TYPE_PRESSURE";
        if (type == Sensor.TYPE_PROXIMITY) return "TYPE_PROXIMITY";
        if (isSdkAtLeast(14) && type == Sensor.TYPE_RELATIVE_HUMIDITY)
            return "TYPE_RELATIVE_HUMIDITY";
        if (isSdkAtLeast(9)  && type == Sensor.TYPE_ROTATION_VECTOR)
            return "TYPE_ROTATION_VECTOR";
        if (isSdkAtLeast(18) && type == Sensor.TYPE_SIGNIFICANT_MOTION)
            return "TYPE_SIGNIFICANT_MOTION";
        if (isSdkAtLeast(19) && type == Sensor.TYPE_STEP_COUNTER) return "TYPE_STEP_COUNTER";
        if (isSdkAtLeast(19) && type == Sensor.TYPE_STEP_DETECTOR) return "TYPE_STEP_DETECTOR";
        if (type == Sensor.TYPE_TEMPERATURE) return "TYPE_TEMPERATURE";
        return getContext().getResources().getString(R.string.unsupported);
    }

    /**
     * Returns the maximum FIFO event count for the sensor.
     * 
     * @param sensor The sensor to check
     * @return String representation of the maximum FIFO event count
     */
    private String fifoMaxText(Sensor sensor) {
        // Below level 19 the call isn't available, so "-" is shown. The same pattern in the
        // helpers below uses levels 21, 9 and 20.
        return isSdkAtLeast(19) ? "" + sensor.getFifoMaxEventCount() : "-";
    }

    /**
     * Returns the reserved FIFO event count for the sensor.
     * 
     * @param sensor The sensor to check
     * @return String representation of the reserved FIFO event count
     */
    private String fifoReservedText(Sensor sensor) {
        return isSdkAtLeast(19) ? "" + sensor.getFifoReservedEventCount() : "-";
    }

    /**
     * Returns the maximum delay for the sensor.
     * 
     * @param sensor The sensor to check
     * @return String representation of the maximum delay
     */
    private String maxDelayText(Sensor sensor) {
        return isSdkAtLeast(21) ? "" + sensor.getMaxDelay() : "-";
    }

    /**
     * Returns the minimum delay for the sensor.
     * 
     * @param sensor The sensor to check
     * @return String representation of the minimum delay
     */
    private String minDelayText(Sensor sensor) {
        return isSdkAtLeast(9)  ? "" + sensor.getMinDelay() : "-";
    }

    /**
     * Returns the reporting mode name for the sensor.
     * 
     * @param sensor The sensor to check
     * @return String representation of the reporting mode
     */
    private String reportingModeName(Sensor sensor) {
        // Gives "-" below level 21, and also for any mode value not listed here.
        if (isSdkAtLeast(21)) {
            if (sensor.getReportingMode() == Sensor.REPORTING_MODE_CONTINUOUS)
                return "REPORTING_MODE_CONTINUOUS";
            if (sensor.getReportingMode() == Sensor.REPORTING_MODE_ON_CHANGE)
                return "REPORTING_MODE_ON_CHANGE";
            if (sensor.getReportingMode() == Sensor.REPORTING_MODE_ONE_SHOT)
                return "REPORTING_MODE_ONE_SHOT";
            if (sensor.getReportingMode() == Sensor.REPORTING_MODE_SPECIAL_TRIGGER)
                return "REPORTING_MODE_SPECIAL_TRIGGER";
        }

        return "-";
    }

    /**
     * Returns the string type for the sensor.
     * 
     * @param sensor The sensor to check
     * @return String representation of the sensor's string type
     */
    private String stringTypeText(Sensor sensor) {
        return isSdkAtLeast(20) ? "" + sensor.getStringType() : "-";
    }
}
