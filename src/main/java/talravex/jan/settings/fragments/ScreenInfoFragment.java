/*
 * Shows facts about the device's default display as a list of rows, the live reading of the light
 * sensor, a brightness slider, and a dialog that opens screen test pages. onCreateView binds the
 * views and starts LoadTask. On a background thread, LoadTask reads the row resources and the
 * current system brightness, then builds each row's text through getDisplayInfo, gated by the
 * row's minimum API level. Back on the main thread, LoadTask sets the slider, attaches every
 * listener and hides the progress bar. The light-sensor listener is registered in onResume and
 * removed in onPause, and onDestroy writes the saved brightness back to the system setting.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import talravex.jan.settings.R;
import talravex.jan.settings.activities.Activity_PixelChecker;
import talravex.jan.settings.adapter.ColorIconAdapter;
import talravex.jan.settings.adapter.RowAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;
import talravex.jan.settings.views.MemoryView;

public class ScreenInfoFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private TextView pixelSwitchText;
    private DiscreteSeekBar brightnessSeekBar;
    private SensorManager sensorManager;
    private Sensor lightSensor;

    private TextView luxText;
    private MemoryView luxView;

    /**
     * Row texts, index-aligned with names, descriptions, images and versions; filled by
     * loadDisplayInfo, holding unsupportedText for rows the device's API level cannot serve.
     */
    private String[] values;
    private String[] descriptions;
    private String[] names;
    private String[] images;

    /**
     * Minimum API level per row, read from screen_list_version; loadDisplayInfo indexes it up to
     * descriptions.length, so it must be at least that long.
     */
    private int[] versions;
    /**
     * Per-row clickable flag, appended in row order so that index i lines up with values[i]; both
     * click listeners check it before acting.
     */
    private ArrayList<Boolean> enabled;

    /**
     * Kept so onDestroy can hand the load to TaskUtils.cancelTask.
     */
    private AsyncTask<String, Void, String> loadTask;
    /**
     * Shared by getDisplayInfo; metrics is reused and overwritten by the getMetrics call in row 4
     * and the getRealMetrics call in row 8.
     */
    private Display display;
    private DisplayMetrics metrics;

    /**
     * System brightness captured in loadResources, used as the slider's start position and written
     * back in onDestroy; it stays at the int default 0 if the read throws.
     */
    private int savedBrightness;

    /**
     * Needs rootView to be inflated first, so onCreateView calls it right after inflation;
     * progressBar and rootView are inherited fields.
     */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        pixelSwitchText = (TextView) rootView.findViewById(R.id.txtPixelSwitch);
        brightnessSeekBar = (DiscreteSeekBar) rootView.findViewById(R.id.seekPixel);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);

        luxText = (TextView) rootView.findViewById(R.id.txtLuxValue);
        luxView = (MemoryView) rootView.findViewById(R.id.viewLux);
    }

    /**
     * For each row index, compares the device's API level with the row's minimum. For example, a
     * row with version 23 on a device reporting 21 gets enabled=false and unsupportedText, and
     * getDisplayInfo is not called for it.
     */
    private void loadDisplayInfo() {
        // Must be set before the loop, since every getDisplayInfo branch reads display.
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        metrics = new DisplayMetrics();

        for (int i = 0; i < descriptions.length; i++) {
            if (deviceSdkApi >= versions[i]) {
                enabled.add(true);
                values[i] = getDisplayInfo(i);
            } else {
                enabled.add(false);
                values[i] = unsupportedText;
            }
        }
    }

    /**
     * Runs on LoadTask's background thread. The arrays are read first because enabled and values
     * are sized from descriptions, and loadDisplayInfo indexes all of them.
     */
    private void loadResources() {
        descriptions = getActivity().getResources().getStringArray(R.array.screen_list_desc);
        names = getActivity().getResources().getStringArray(R.array.screen_list_name);
        images = getActivity().getResources().getStringArray(R.array.screen_list_image);

        versions = getActivity().getResources().getIntArray(R.array.screen_list_version);
        // Sets only the capacity; the list is empty until loadDisplayInfo adds one flag per row.
        enabled = new ArrayList<>(descriptions.length);
        values = new String[descriptions.length];

        // Settings.System.getInt throws SettingNotFoundException when the setting is absent; the
        // catch leaves savedBrightness unchanged.
        try {
            savedBrightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            /* Not important */
        }

        loadDisplayInfo();
    }

    /**
     * Gives the fragment an empty arguments bundle; no arguments are read here.
     */
    public static ScreenInfoFragment newInstance() {
        ScreenInfoFragment fragment = new ScreenInfoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Called from onPostExecute only after loadResources has filled the arrays, because RowAdapter
     * receives those arrays directly.
     */
    private void setupListeners() {
        RowAdapter rowAdapter = new RowAdapter(getActivity(), enabled, names, values, descriptions, versions, images);
        recyclerView.setAdapter(rowAdapter);
        rowAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                // Long clicks on disabled rows, whose value is unsupportedText, do nothing.
                if (enabled.get(position)) {
                    // The clipboard receives the row's value, as shown in the row.
                    String value = values[position];

                    ClipboardUtils.copyToClipboard(getActivity(), value);

                    showToastRes(R.string.copy_value_success);
                }
            }

            @Override
            public void onItemClick(int position) {
                // The dialog receives the row's name, description, value and minimum API level;
                // disabled rows open nothing.
                if (enabled.get(position)) {
                    showVersionInfoDialog(names[position], descriptions[position], values[position], values[position], versions[position]);
                }
            }
        });
        pixelSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated without a parent because the builder's setView places it inside the
                // dialog.
                final View itemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_custom, null);

                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setView(itemLayout);

                TextView txtTitle = (TextView) itemLayout.findViewById(R.id.txtTitle);
                TextView txtCancel = (TextView) itemLayout.findViewById(R.id.btnCancel);
                ListView list = (ListView) itemLayout.findViewById(R.id.list);

                dialog.setCancelable(true);

                final AlertDialog customDialog = dialog.create();

                customDialog.setCanceledOnTouchOutside(true);
                // The title and list are filled after show() on the same inflated views, so they
                // still appear in the open dialog.
                customDialog.show();

                txtTitle.setText(getActivity().getResources().getString(R.string.screen_pixel_dialog));

                list.setAdapter(new ColorIconAdapter(getActivity(), R.layout.item_dialog_list));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                            long arg3) {

                        // Entry 0 opens the pixel checker. Every other entry opens
                        // ColorTestFragment with its list position.
                        if (position == 0) {
                            AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_ScreenCustom);

                            startActivity(new Intent(getActivity(), Activity_PixelChecker.class));
                        } else {
                            // Positions 1 to 7 each log their own analytics event; a position
                            // above 7 logs nothing but still opens ColorTestFragment.
                            if (position == 1) {
                                AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_ScreenMonoscope);
                            } else if (position == 2) {
                                AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_ScreenPicture);
                            } else if (position == 3) {
                                AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_ScreenPrinter);
                            } else if (position == 4) {
                                AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_ScreenColor);
                            } else if (position == 5) {
                                AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_ScreenContrast);
                            } else if (position == 6) {
                                AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_ScreenAllInOn);
                            } else if (position == 7) {
                                AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_ScreenSaturation);
                            }

                            // The list position is passed unchanged as the test index.
                            replaceFragment(ColorTestFragment.newInstance(position));
                        }

                        // Runs after either branch, so choosing any entry closes the dialog.
                        customDialog.cancel();
                    }
                });

                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });
            }
        });
        brightnessSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Clamps the slider to a floor of 30, so a drag to 10 is applied as 30.
                if (value < 30) {
                    value = 30;
                }

                try {
                    // Writing the system setting needs WRITE_SETTINGS; without it this throws and
                    // only the window below gets the brightness.
                    Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
                } catch (Exception e) {
                    /* Not important */
                }

                // The catch covers getActivity() returning null once the fragment is detached,
                // among other failures.
                try {
                    Window window = getActivity().getWindow();
                    WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                    // Float division maps 0..255 onto the window's 0..1 scale: 255 gives 1.0, 128
                    // about 0.502, and the floor of 30 about 0.118.
                    float brightness = (float) value / (float) 255;
                    layoutParams.screenBrightness = brightness;
                    window.setAttributes(layoutParams);
                } catch (Exception e) {
                    /* Not important */
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                /* Ignore me */
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                /* Ignore me */
            }
        });
    }

    /**
     * Created with the fragment; it only receives events between onResume and onPause.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only light readings are handled; events from any other sensor type are ignored.
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                try {
                    // Passes the room left below the sensor's maximum range, and that maximum,
                    // truncated to long. For example, a maximum of 40000 and a reading of 1000.6
                    // give 38999 and 40000.
                    luxView.setMemory((long) (lightSensor.getMaximumRange() - event.values[0]), (long) lightSensor.getMaximumRange());
                    // The int cast truncates the reading, so 312.7 shows as "312 LUX".
                    luxText.setText((int) event.values[0] + " LUX");
                } catch (Exception e) {
                    // luxText may be null when the view has not been bound, so the fallback text
                    // is set only when it exists.
                    if (luxText != null) {
                        luxText.setText("- LUX");
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    public void onPause() {
        // Removed before super.onPause so that no readings arrive while the fragment is paused; it
        // pairs with the registration in onResume.
        sensorManager.unregisterListener(sensorListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // lightSensor is null on devices without a light sensor, in which case no light events are
        // delivered.
        sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // loadTask may still be running or already finished when the fragment is destroyed.
        TaskUtils.cancelTask(loadTask);

        try {
            // Restores the brightness captured by loadResources. As with the slider, the write
            // throws without WRITE_SETTINGS or when getActivity() is null, and the failure is
            // ignored.
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
        } catch (Exception e) {}
    }

    /**
     * Maps a row index from 0 to 20 onto one property of the default display, formatted as text.
     * result starts as unsupportedText, so an index outside that range, or a branch that skips its
     * assignment because of an API check or a null result, returns it unchanged.
     */
    private String getDisplayInfo(int position) {
        String result = unsupportedText;

        if (position == 0) {
            result = display.getDisplayId() + "";
        } else if (position == 1) {
            result = display.getHeight() + "";
        } else if (position == 2) {
            result = display.getWidth() + "";
        } else if (position == 3) {
            // These API checks inside the branches apply even if a row's resource version is set
            // lower than the call needs.
            if (isSdkAtLeast(21)) {
                result = display.getAppVsyncOffsetNanos() + "";
            } else {
                result = unsupportedText + "";
            }
        } else if (position == 4) {
            String stringHelper = "";

            // Fills the shared metrics with the app-visible size; row 8 uses getRealMetrics on the
            // same object to get the full physical display.
            display.getMetrics(metrics);

            stringHelper += "Metrics"+ "\n";
            stringHelper += "Density: " + (metrics.density) + "\n";
            stringHelper += "Density Dpi: " + (metrics.densityDpi) + "\n";
            stringHelper += "Scaled density: " + (metrics.scaledDensity) + "\n";
            stringHelper += "Width pixels: " + (metrics.widthPixels) + "\n";
            stringHelper += "Height pixels: " + (metrics.heightPixels) + "\n";
            stringHelper += "X Dpi: " + (metrics.xdpi) + "\n";
            stringHelper += "Y Dpi: " + metrics.ydpi;

            result = stringHelper;
        } else if (position == 5) {
            if (isSdkAtLeast(17)) {
                result = display.getName();
            } else {
                result = unsupportedText + "";
            }
        } else if (position == 6) {
            // Goes through getRotationName like row 13, so the ROTATION_* constants give names and
            // any other value gives "Unknown".
            result = getRotationName(display.getOrientation()) + "";
        } else if (position == 7) {
            result = display.getPixelFormat() + "";
        } else if (position == 8) {
            if (isSdkAtLeast(17)) {
                String stringHelper = "";

                display.getRealMetrics(metrics);

                stringHelper += "Metrics"+ "\n";
                stringHelper += "Density: " + (metrics.density) + "\n";
                stringHelper += "Density Dpi: " + (metrics.densityDpi) + "\n";
                stringHelper += "Scaled density: " + (metrics.scaledDensity) + "\n";
                stringHelper += "Width pixels: " + (metrics.widthPixels) + "\n";
                stringHelper += "Height pixels: " + (metrics.heightPixels) + "\n";
                stringHelper += "X Dpi: " + (metrics.xdpi) + "\n";
                stringHelper += "Y Dpi: " + metrics.ydpi;

                result = stringHelper;
            } else {
                result = unsupportedText + "";
            }
        } else if (position == 9) {
            if (isSdkAtLeast(21)) {
                result = display.getPresentationDeadlineNanos() + "";
            } else {
                result = unsupportedText + "";
            }
        } else if (position == 10) {
            if (isSdkAtLeast(17)) {
                String stringHelper = "";

                Point point = new Point();
                display.getRealSize(point);

                stringHelper += "X :" + point.x + "\n";
                stringHelper += "Y :" + point.y;

                result = stringHelper;
            }
        } else if (position == 11) {
            Rect rect = new Rect();
            // getRectSize reports the app-visible area, so left and top are normally 0, and the
            // centers are half of right and bottom.
            display.getRectSize(rect);

            String stringHelper = "";

            stringHelper += "Left: " + rect.left + "\n";
            stringHelper += "Right: " + rect.right + "\n";
            stringHelper += "Top: " + rect.top + "\n";
            stringHelper += "Bottom: " + rect.bottom + "\n";
            stringHelper += "Center X: " + rect.centerX() + "\n";
            stringHelper += "Center Y: " + rect.centerY() + "\n";
            stringHelper += "Exact Center X: " + rect.exactCenterX() + "\n";
            stringHelper += "Exact Center Y: " + rect.exactCenterY();

            result = stringHelper;
        } else if (position == 12) {
            result = display.getRefreshRate() + "";
        } else if (position == 13) {
            result = getRotationName(display.getRotation()) + "";
        } else if (position == 14) {
            String stringHelper = "";

            Point point = new Point();
            display.getSize(point);

            stringHelper += "X: " + point.x + "\n";
            stringHelper += "Y: " + point.y;

            result = stringHelper;
        } else if (position == 15) {
            if (isSdkAtLeast(20)) {
                int state = display.getState();
                // Names four display states; any other code, including states added in later API
                // levels, shows as STATE_UNKNOWN.
                result = (state == Display.STATE_OFF) ? "STATE_OFF"
                        : (state == Display.STATE_ON) ? "STATE_ON"
                        : (state == Display.STATE_DOZE) ? "STATE_DOZE"
                        : (state == Display.STATE_DOZE_SUSPEND) ? "STATE_DOZE_SUSPEND"
                        : "STATE_UNKNOWN";
            } else {
                result = unsupportedText + "";
            }
        } else if (position == 16) {
            if (isSdkAtLeast(17)) {
                result = display.isValid() + "";
            }
        } else if (position == 17) {
            if (isSdkAtLeast(23)) {
                Display.Mode mode = display.getMode();
                result = "Id: " + mode.getModeId() + ", width: " + mode.getPhysicalWidth() +
                        ", height: " + mode.getPhysicalHeight() + ", refreshRate: " +
                        mode.getRefreshRate();
            }
        } else if (position == 18) {
            if (isSdkAtLeast(24)) {
                Display.HdrCapabilities capabilities = display.getHdrCapabilities();
                // A null capabilities object leaves the row at unsupportedText.
                if (capabilities != null) {
                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append("DesiredMinLuminance: ").append(
                            capabilities.getDesiredMinLuminance());
                    stringBuilder.append(", ");
                    stringBuilder.append("desiredMaxLuminance: ").append(
                            capabilities.getDesiredMaxLuminance());
                    stringBuilder.append(", ");
                    stringBuilder.append("desiredMaxAverageLuminance: ").append(
                            capabilities.getDesiredMaxAverageLuminance());

                    // The type names go on a second line, for example "types:
                    // HDR_TYPE_HDR10,HDR_TYPE_HLG"; a type code not listed below adds no text.
                    int[] types = capabilities.getSupportedHdrTypes();
                    if (types != null && types.length > 0) {
                        stringBuilder.append("\n");

                        stringBuilder.append("types: ");
                        StringBuilder typesBuilder = new StringBuilder();
                        for (int type : types) {
                            // Adds a comma only when some text is already there, so no separator
                            // comes before the first name.
                            if (typesBuilder.length() > 0) {
                                typesBuilder.append(",");
                            }

                            if (type == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION) {
                                typesBuilder.append("HDR_TYPE_DOLBY_VISION");
                            } else if (type == Display.HdrCapabilities.HDR_TYPE_HDR10) {
                                typesBuilder.append("HDR_TYPE_HDR10");
                            } else if (type == Display.HdrCapabilities.HDR_TYPE_HLG) {
                                typesBuilder.append("HDR_TYPE_HLG");
                            }
                        }
                        stringBuilder.append(typesBuilder.toString());
                    }
                    result = stringBuilder.toString();
                }
            }
        } else if (position == 19) {
            if (isSdkAtLeast(23)) {
                Display.Mode[] modes = display.getSupportedModes();
                if (modes != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Puts each mode on its own line; a newline is added before every entry except
                    // the first.
                    for (Display.Mode mode : modes) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append("Id: " + mode.getModeId() + ", width: " + mode.getPhysicalWidth() +
                                ", height: " + mode.getPhysicalHeight() + ", refreshRate: " +
                                mode.getRefreshRate());
                    }
                    result = stringBuilder.toString();
                }
            }
        } else if (position == 20) {
            if (isSdkAtLeast(21)) {
                // Each rate goes on its own line, for example {60.0, 90.0} becomes "60.0\n90.0";
                // an empty array gives an empty string.
                float[] rates = display.getSupportedRefreshRates();
                if (rates != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (float rate : rates) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append(rate);
                    }
                    result = stringBuilder.toString();
                }
            }
        }

        return result;
    }

    /**
     * Builds the view, looks up the sensor and binds the views, then starts the load. The row list
     * stays empty and the progress bar stays visible until LoadTask finishes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_screen, container, false);

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no light sensor.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        initViews();

        // This starts after initViews, because onPostExecute uses luxText, brightnessSeekBar and
        // progressBar.
        loadTask = new LoadTask().execute();

        return rootView;
    }

    /**
     * The String parameters and result are unused; doInBackground always returns null, and
     * onPostExecute runs on the main thread after it.
     */
    private class LoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            loadResources();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Placeholder text until the first sensor event arrives.
            luxText.setText("0 LUX");
            // Set before setupListeners attaches the slider listener, so placing the slider at the
            // saved brightness writes no setting and changes no window brightness.
            brightnessSeekBar.setProgress(savedBrightness);

            setupListeners();

            // Hidden last, once the rows and listeners are ready.
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Converts a Surface.ROTATION_* value into its constant's name, or "Unknown" for anything
     * else.
     */
    private String getRotationName(int rotation) {
        if (rotation == Surface.ROTATION_0) {
            return "ROTATION_0";
        } else if (rotation == Surface.ROTATION_90) {
            return "ROTATION_90";
        } else if (rotation == Surface.ROTATION_180) {
            return "ROTATION_180";
        } else if (rotation == Surface.ROTATION_270) {
            return "ROTATION_270";
        } else {
            return "Unknown";
        }
    }
}
