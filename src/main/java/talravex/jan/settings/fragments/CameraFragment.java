package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.CameraAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.FlashBlinker;
import talravex.jan.settings.util.TaskUtils;

public class CameraFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwitchCompat lightSwitch;
    private TextView strobeButton;

    private AsyncTask<String, Void, String> loadTask;
    private Camera camera;

    private Thread thread;
    private FlashBlinker flashBlinker;

    private ArrayList<Boolean> cameraSupported;
    private String[] cameraNames;
    private String[] cameraSummaries;
    private String[] cameraDetails;
    private String[] cameraKeys;
    private String[] cameraIds;
    private int[] cameraMinApi;

    private boolean strobeOn = true;

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getCtx()));

        lightSwitch = rootView.findViewById(R.id.txtLightSwitch);
        strobeButton = rootView.findViewById(R.id.txtStrobeBtn);

        progressBar =  rootView.findViewById(R.id.progressWheel);
    }

    private void loadCameraInfo() {
        // cameraSupported is appended in index order, so its entry i always matches cameraNames[i]
        // and the other arrays. Entries that fail the API check get the "unsupported" text and
        // never open a camera.
        for (int i = 0; i < cameraNames.length; i++) {
            if (!(deviceSdkApi >= cameraMinApi[i])) {
                cameraSupported.add(false);
                cameraSummaries[i] = getCtx().getResources().getString(R.string.unsupported);
                cameraDetails[i] = getCtx().getResources().getString(R.string.unsupported);
                continue;
            }
            cameraSupported.add(true);

            // readCameraParams returns "" on any failure, which leaves both the summary and the
            // details empty for that entry.
            String parameters = readCameraParams(i);
            // The summary puts each ";"-separated pair on its own line. The details also pad "=",
            // so "a=1;b=2" becomes "a = 1\nb = 2".
            cameraSummaries[i] = parameters.replaceAll(";", "\n");
            parameters = parameters.replaceAll(";", "\n");
            parameters = parameters.replaceAll("=", " = ");
            cameraDetails[i] = parameters;
        }
    }

    /**
     * Runs on the background thread. All arrays have length 2, and index 0 and 1 must match the
     * camera ids opened in readCameraParams.
     */
    private void initData() {
        cameraNames = new String[2];
        cameraIds = new String[2];
        cameraKeys = new String[2];
        cameraMinApi = new int[2];

        cameraNames[0] = getCtx().getResources().getString(R.string.camera_back);
        cameraNames[1] = getCtx().getResources().getString(R.string.camera_front);

        cameraIds[0] = "Camera.BACK";
        cameraIds[1] = "Camera.FRONT";

        cameraKeys[0] = "camera_back";
        cameraKeys[1] = "camera_front";

        cameraMinApi[0] = 1;
        cameraMinApi[1] = 1;

        // The capacity is only a hint. The list stays empty until loadCameraInfo adds one entry
        // per camera.
        cameraSupported = new ArrayList<>(cameraNames.length);
        cameraSummaries = new String[cameraNames.length];
        cameraDetails = new String[cameraNames.length];

        loadCameraInfo();
    }

    public static CameraFragment newInstance() {
        CameraFragment fragment = new CameraFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    private void setupCameras() {
        if (isSdkAtLeast(9)) {
            recyclerView.setVisibility(View.VISIBLE);

            CameraAdapter adapter = new CameraAdapter(getCtx(), cameraSupported, cameraIds, cameraDetails, cameraNames, cameraMinApi, cameraKeys);
            recyclerView.setAdapter(adapter);

            adapter.setListener(new PositionListener() {
                @Override
                public void onItemLongClick(int position) {
                    // Unsupported rows ignore both taps, so no empty or "unsupported" text is
                    // copied or shown in a dialog.
                    if (cameraSupported.get(position)) {
                        ClipboardUtils.copyToClipboard(getCtx(), cameraDetails[position]);
                        showToastRes(R.string.copy_value_success);
                    }
                }

                @Override
                public void onItemClick(int position) {
                    if (cameraSupported.get(position)) {
                        showVersionInfoDialog(cameraIds[position], cameraNames[position], cameraDetails[position], cameraDetails[position], cameraMinApi[position]);
                    }
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Without a flash feature the switch still toggles but does nothing. Any
                    // exception from opening the camera is swallowed here.
                    if (getCtx().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        if (isChecked) {
                            setFlashlight(true);
                        } else {
                            setFlashlight(false);
                        }
                    }
                } catch (Exception e) { }
            }
        });

        strobeButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                AnalyticsHelper.logEvent(getCtx(), SettingsItem.Action_FlashlightV2);

                View promptView = LayoutInflater.from(getCtx()).inflate(R.layout.dialog_flashlight, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getCtx());
                builder.setView(promptView);

                final DiscreteSeekBar seekBarOn = promptView.findViewById(R.id.seekTimeOn);
                final DiscreteSeekBar seekBarOff = promptView.findViewById(R.id.seekTimeOff);
                final TextView cancelButton = promptView.findViewById(R.id.btnCancel);
                final TextView okButton = promptView.findViewById(R.id.btnOk);

                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                cancelButton.setText(R.string.dialog_cancel);


                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (getCtx().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                                // strobeOn true means the next tap starts blinking. Each start
                                // creates a new Thread around the same flashBlinker instance, and
                                // a stop only sets stopRequested.
                                if (strobeOn) {
                                    thread = new Thread(flashBlinker);
                                    thread.start();
                                    okButton.setText(getCtx().getResources().getString(R.string.dialog_flashlight_stop));
                                } else {
                                    flashBlinker.stopRequested = true;
                                    okButton.setText(getCtx().getResources().getString(R.string.dialog_flashlight_start));
                                }

                                // The flag flips only when the device has a flash, so the button
                                // text and the state stay in step.
                                strobeOn = !strobeOn;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel always stops the blinker and resets strobeOn, so reopening the
                        // dialog offers start again.
                        flashBlinker.stopRequested = true;
                        strobeOn = true;
                        dialog.cancel();
                    }
                });

                seekBarOn.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) { }

                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        // The new duration goes straight to flashBlinker, so a running blink picks
                        // it up without a restart, and it is also persisted.
                        flashBlinker.onDuration = value;

                        prefsEditor = prefs.edit();
                        prefsEditor.putInt("flashlightTimeOnInt", value);
                        prefsEditor.apply();
                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {}
                });

                seekBarOff.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) { }

                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        flashBlinker.offDuration = value;

                        prefsEditor = prefs.edit();
                        prefsEditor.putInt("flashlightTimeOffInt", value);
                        prefsEditor.apply();
                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {}
                });

                // These keys are the same ones the seek bar listeners write, so the dialog reopens
                // with the last chosen values, and the listeners hand them to flashBlinker. The
                // defaults are 500 and 1.
                seekBarOn.setProgress(prefs.getInt("flashlightTimeOnInt", 500));
                seekBarOff.setProgress(prefs.getInt("flashlightTimeOffInt", 1));
            }
        });
    }

    @Override
    public void onDestroy() {
        // The blinker is told to stop before the fragment is torn down, so its thread does not
        // keep toggling the flash.
        flashBlinker.stopRequested = true;

        super.onDestroy();
        TaskUtils.cancelTask(loadTask);
    }

    /**
     * Each camera is opened only long enough to read its parameters and is then released, leaving
     * it free for the flashlight. Ids other than 0 and 1 return "".
     */
    private String readCameraParams(int cameraId) {
        String result = "";
        try {
            if (cameraId == 0) {
                Camera cam = Camera.open(0);
                result = cam.getParameters().flatten();
                cam.release();
            } else if (cameraId == 1) {
                Camera cam = Camera.open(1);
                result = cam.getParameters().flatten();
                cam.release();
            }
        } catch (Exception e) {}

        return result;
    }

    public void setFlashlight(boolean on) {
        try {
            if (on) {
                // Camera.open() with no argument opens the first back-facing camera. The handle is
                // kept in camera so the off branch can release it.
                camera = Camera.open();

                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                // The preview has to run for torch mode to light the flash on this API.
                camera.startPreview();

            } else {
                camera.stopPreview();
                // Releasing it and setting camera to null frees the camera for readCameraParams
                // and for other apps.
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_camera, container, false);

        findViews();

        flashBlinker = FlashBlinker.getInstance();

        // Below level 9 no load runs, so setupCameras is never called: the list, switch and strobe
        // listeners stay unset and the progress bar keeps showing.
        if (isSdkAtLeast(9)) {
            loadTask = new LoadCameraTask().execute();
        }

        return rootView;
    }

    private class LoadCameraTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            initData();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the main thread after initData, so the adapter gets fully filled
            // arrays.
            setupCameras();

            progressBar.setVisibility(View.GONE);
        }
    }
}
