/*
 * Shows a scrollable list of Android build properties, device identifiers, DRM engines, shared
 * libraries, system features and CPU info. onCreateView binds the views and starts LoadInfoTask.
 * Its background step loads four resource arrays and fills a value for each row through
 * getItemValue. Its main-thread step then builds the adapter and hides the progress bar. The
 * parallel arrays and the supported list share one row index, which the adapter and both click
 * handlers rely on. onDestroy cancels the task, and fillValues checks for that cancellation
 * between rows.
 */
package talravex.jan.settings.fragments;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.database.Cursor;
import android.drm.DrmManagerClient;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.RowAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.PermissionHelper;
import talravex.jan.settings.util.TaskUtils;

public class AndroidInfoFragment extends BaseFragment {

    /**
     * Row titles from resources; this array, descriptions, images, values and versions are
     * parallel and indexed by list position.
     */
    private String[] names;
    private String[] descriptions;
    private String[] images;
    /**
     * Text computed for each row by fillValues. Row i holds getItemValue(i), or the unsupported
     * string when the device API is below versions[i].
     */
    private String[] values;
    /**
     * Minimum API level for each row, compared against deviceSdkApi.
     */
    private int[] versions;
    /**
     * One flag per row, appended in row order, so index i matches row i. The click handlers use it
     * to ignore unsupported rows.
     */
    private ArrayList<Boolean> supported;
    /**
     * Kept so fillValues can poll its cancellation and onDestroy can cancel it.
     */
    private AsyncTask<String, Void, String> loadTask;
    private RecyclerView recyclerView;

    /**
     * Builds the display text for row pos by a fixed position-to-property mapping, so reordering
     * the resource arrays changes which value each row shows. The builder starts with the
     * unsupported placeholder, which is returned unchanged only by the no-permission path.
     */
    private String getItemValue(int pos) {
        StringBuilder sb = new StringBuilder(unsupportedText);
        if (pos == 0) {
            if (PermissionHelper.hasPhoneStatePermission(getContext())) {
                TelephonyManager tmanager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // Initialised empty so that whatever the try block reached before throwing still
                // feeds the UUID below.
                String tmDevice = "", tmSerial = "", androidId = "";
                try {
                    tmDevice = "DeviceID: " + tmanager.getDeviceId();
                    tmSerial = "SIM: " + tmanager.getSimSerialNumber();
                    androidId = "AndroidID: " + Settings.Secure.getString(
                            getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The most significant 64 bits are the AndroidID line's hashCode. The least
                // significant bits are the DeviceID line's hash shifted into the upper 32 bits,
                // combined with the SIM line's hash. The hashes are taken of the labelled strings,
                // not of the raw identifiers.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                // Replaces the placeholder with the identifiers read above; one the device
                // refused is an empty line.
                sb = new StringBuilder();
                sb.append(tmDevice);
                sb.append("\n");
                sb.append(tmSerial);
                sb.append("\n");
                sb.append(androidId);
                sb.append("\n");
                sb.append("Wi-Fi MAC address: " + wm.getConnectionInfo().getMacAddress());
                sb.append("\n");
                sb.append("DeviceID: " + deviceUuid.toString());

                try {
                    // Any failure here, including a missing advertising-ID service, is caught, and
                    // the text simply has no AdvertisingID line.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
                    if (adInfo != null) {
                        sb.append("\n");
                        sb.append("AdvertisingID: " + adInfo.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String GSF_ID_URI = "content://com.google.android.gsf.gservices";
                    String ANDROID_ID = "android_id";
                    Uri URI = Uri.parse(GSF_ID_URI);
                    String[] params = {ANDROID_ID};
                    Cursor gsfCursor = getContext().getContentResolver().query(URI, null, null, params, null);

                    // An empty cursor or one with fewer than two columns ends the method early,
                    // returning everything gathered so far without a GSF line.
                    if (!gsfCursor.moveToFirst() || gsfCursor.getColumnCount() < 2) {
                        return sb.toString();
                    }
                    // Column 1 is parsed as a decimal long and shown in hex, e.g. "255" becomes
                    // "ff". A parse failure is caught and leaves the GSF line out.
                    final String hexId = Long.toHexString(Long.parseLong(gsfCursor.getString(1)));
                    sb.append("\n");
                    sb.append("GSF ID: " + hexId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Without the phone-state permission the row shows only the placeholder text, and
                // no other identifier is read.
                return sb.toString();
            }
        }
        else if (pos == 1) {
            // Engine names are joined with newlines and no trailing newline, e.g. ["a","b"] gives
            // "a\nb". An empty array gives an empty string.
            String[] ids = new DrmManagerClient(getContext()).getAvailableDrmEngines();
            sb = new StringBuilder();
            for (int i = 0; i < ids.length; ++i) {
                if (i == ids.length - 1) {
                    sb.append(ids[i]);
                } else {
                    sb.append(ids[i]);
                    sb.append("\n");
                }
            }
        }
        else if (pos == 2) {
            sb = new StringBuilder(Build.BOARD);
        }
        else if (pos == 3) {
            sb = new StringBuilder(Build.BOOTLOADER);
        }
        else if (pos == 4) {
            sb = new StringBuilder(Build.BRAND);
        }
        else if (pos == 5) {
            sb = new StringBuilder(Build.CPU_ABI);
        }
        else if (pos == 6) {
            sb = new StringBuilder(Build.CPU_ABI2);
        }
        else if (pos == 7) {
            sb = new StringBuilder(Build.DEVICE);
        }
        else if (pos == 8) {
            sb = new StringBuilder(Build.DISPLAY);
        }
        else if (pos == 9) {
            sb = new StringBuilder(Build.FINGERPRINT);
        }
        else if (pos == 10) {
            sb = new StringBuilder(Build.HARDWARE);
        }
        else if (pos == 11) {
            sb = new StringBuilder(Build.HOST);
        }
        else if (pos == 12) {
            sb = new StringBuilder(Build.ID);
        }
        else if (pos == 13) {
            sb = new StringBuilder(Build.MANUFACTURER);
        }
        else if (pos == 14) {
            sb = new StringBuilder(Build.MODEL);
        }
        else if (pos == 15) {
            sb = new StringBuilder(Build.PRODUCT);
        }
        else if (pos == 16) {
            sb = new StringBuilder(Build.RADIO);
        }
        else if (pos == 17) {
            sb = new StringBuilder(Build.SERIAL);
        }
        else if (pos == 18) {
            sb = new StringBuilder(Build.TAGS);
        }
        else if (pos == 19) {
            if (isSdkAtLeast(21)) {
                // The ABI fields only exist from API 21, so older devices get the unsupported
                // text. Entries are appended one per line.
                String[] abis = Build.SUPPORTED_32_BIT_ABIS;
                sb = new StringBuilder();
                for (String abi : abis) {
                    if (sb.length() > 0) sb.append("\n");
                    sb.append(abi);
                }
            } else {
                return unsupportedText;
            }
        }
        else if (pos == 20) {
            if (isSdkAtLeast(21)) {
                // Same one-per-line join as position 19, applied to the 64-bit ABI list.
                String[] abis = Build.SUPPORTED_64_BIT_ABIS;
                sb = new StringBuilder();
                for (String abi : abis) {
                    if (sb.length() > 0) sb.append("\n");
                    sb.append(abi);
                }
            } else {
                return unsupportedText;
            }
        }
        else if (pos == 21) {
            if (isSdkAtLeast(21)) {
                // Same join, applied to the full ABI list.
                String[] abis = Build.SUPPORTED_ABIS;
                sb = new StringBuilder();
                for (String abi : abis) {
                    if (sb.length() > 0) sb.append("\n");
                    sb.append(abi);
                }
            } else {
                return unsupportedText;
            }
        }
        else if (pos == 22) {
            // Build time as a decimal millisecond count.
            sb = new StringBuilder(Build.TIME + "");
        }
        else if (pos == 23) {
            sb = new StringBuilder(Build.TYPE);
        }
        else if (pos == 24) {
            sb = new StringBuilder(Build.USER);
        }
        else if (pos == 25) {
            // Produces six "label: value" lines with localized labels. The last line is the name
            // getVersionName maps the SDK level to.
            sb = new StringBuilder(getContext().getResources().getString(R.string.build_version_codename) + ": " + Build.VERSION.CODENAME + "\n");
            sb.append(getContext().getResources().getString(R.string.build_version_incremental) + ": ");
            sb.append(Build.VERSION.INCREMENTAL + "\n");
            sb.append(getContext().getResources().getString(R.string.build_version_release) + ": ");
            sb.append(Build.VERSION.RELEASE + "\n");
            sb.append(getContext().getResources().getString(R.string.build_version_sdk) + ": ");
            sb.append(Build.VERSION.SDK + "\n");
            sb.append(getContext().getResources().getString(R.string.build_version_sdk_int) + ": ");
            sb.append(Build.VERSION.SDK_INT + "\n");
            sb.append(getContext().getResources().getString(R.string.build_version_version_code) + ": ");
            sb.append(getVersionName(Build.VERSION.SDK_INT));
        }
        else if (pos == 26) {
            // Joined one per line with no trailing newline, as with the DRM engines.
            String[] libraries = getContext().getPackageManager().getSystemSharedLibraryNames();
            sb = new StringBuilder();
            for (int i = 0; i < libraries.length; i++) {
                if (i + 1 == libraries.length) {
                    sb.append(libraries[i]);
                } else {
                    sb.append(libraries[i]);
                    sb.append("\n");
                }
            }
        }
        else if (pos == 27) {
            // Only each feature's name is shown, one per line.
            final FeatureInfo[] featureInfos = getContext().getPackageManager().getSystemAvailableFeatures();
            sb = new StringBuilder();
            for (int i = 0; i < featureInfos.length; i++) {
                if (i + 1 == featureInfos.length) {
                    sb.append(featureInfos[i].name);
                } else {
                    sb.append(featureInfos[i].name);
                    sb.append("\n");
                }
            }
        }
        else {
            // Every position above 27 shows the raw CPU info text.
            sb = new StringBuilder(readCpuInfo());
        }

        return sb.toString();
    }

    /**
     * Uses rootView, so it must run after the layout is inflated in onCreateView. progressBar is
     * assigned here so onPostExecute can hide it.
     */
    private void initViews() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);
    }

    /**
     * Runs on the background thread. If cancelled mid-way, supported ends up shorter than the
     * arrays, and the remaining values entries stay null.
     */
    private void fillValues() {
        // Stops once the load is cancelled: the fragment is leaving and its context goes away.
        for (int i = 0; i < descriptions.length && !loadTask.isCancelled(); i++) {
            // A row is supported when the device API level reaches the row's minimum. Only
            // supported rows pay the cost of getItemValue.
            if (deviceSdkApi >= versions[i]) {
                supported.add(true);
                values[i] = getItemValue(i);
            } else {
                supported.add(false);
                values[i] = getContext().getResources().getString(R.string.unsupported);
            }
        }
    }

    /**
     * The loop in fillValues is bounded by descriptions.length, so the version array must have at
     * least as many entries or indexing throws.
     */
    private void loadArrays() {
        descriptions = getContext().getResources().getStringArray(R.array.android_list_desc);
        names = getContext().getResources().getStringArray(R.array.android_list_name);
        images = getContext().getResources().getStringArray(R.array.android_list_image);
        versions = getContext().getResources().getIntArray(R.array.android_list_version);

        // The list starts empty with a capacity hint; fillValues appends to it rather than setting
        // by index.
        supported = new ArrayList<>(descriptions.length);
        values = new String[descriptions.length];
        fillValues();
    }

    public static AndroidInfoFragment newInstance() {
        // Arguments are an empty bundle; the fragment reads no arguments in this code.
        AndroidInfoFragment fragment = new AndroidInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs cat on the CPU info file and collects its stdout in 1024-byte chunks until end of
     * stream. Any IOException replaces the result with "UNKNOWN".
     */
    private String readCpuInfo() {
        StringBuilder sb = new StringBuilder();

        try {
            String[] DATA = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder processBuilder = new ProcessBuilder(DATA);

            Process process = processBuilder.start();
            InputStream inputStream = process.getInputStream();
            byte[] byteArray = new byte[1024];
            int read;

            while ((read = inputStream.read(byteArray)) != -1) {
                // Each chunk is decoded with the platform default charset using only the bytes
                // actually read.
                sb.append(new String(byteArray, 0, read));
            }

            inputStream.close();

        } catch (IOException e) {
            sb = new StringBuilder("UNKNOWN");
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Must run after fillValues has finished, since the adapter and handlers read supported and
     * values by position.
     */
    private void setupAdapter() {
        RowAdapter rowAdapter = new RowAdapter(getContext(), supported, names, values, descriptions, versions, images);
        recyclerView.setAdapter(rowAdapter);
        rowAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                // Long-press on a supported row copies its computed value and confirms with a
                // toast. Unsupported rows do nothing.
                if (supported.get(position)) {
                    ClipboardUtils.copyToClipboard(getContext(), values[position]);
                    showToastRes(R.string.copy_value_success);
                }
            }

            @Override
            public void onItemClick(int position) {
                if (supported.get(position)) {
                    // The row value is passed in both value parameters of the dialog.
                    showVersionInfoDialog(names[position], descriptions[position], values[position], values[position], versions[position]);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling makes the fillValues loop stop at its next check. AsyncTask then skips
        // onPostExecute, so no adapter is built.
        TaskUtils.cancelTask(loadTask);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_android, container, false);

        // Views are bound before the task starts so onPostExecute finds recyclerView and
        // progressBar set.
        initViews();
        // All resource and device reads happen off the main thread. The list and adapter are only
        // built once they finish.
        // loadTask is set before the task runs, since fillValues reads it.
        loadTask = new LoadInfoTask();
        loadTask.execute();

        return rootView;
    }

    /**
     * Maps an SDK level to a dessert name by exact match against the listed version codes. Any
     * level not listed gives "unknown", e.g. 16, 17 and 18 give "Jelly Bean", while 21 gives
     * "unknown".
     */
    public String getVersionName(int sdk_int) {
        if (sdk_int == Build.VERSION_CODES.ECLAIR) {
            return "Eclair";
        } else if (sdk_int == Build.VERSION_CODES.BASE_1_1) {
            return "Banana Bread";
        } else if (sdk_int == Build.VERSION_CODES.ECLAIR_MR1) {
            return "Eclair";
        } else if (sdk_int == Build.VERSION_CODES.ECLAIR_0_1) {
            return "Eclair";
        } else if (sdk_int == Build.VERSION_CODES.DONUT) {
            return "Donut";
        } else if (sdk_int == Build.VERSION_CODES.BASE) {
            return "Apple Pie";
        } else if (sdk_int == Build.VERSION_CODES.CUPCAKE) {
            return "Cupcake";
        } else if (sdk_int == Build.VERSION_CODES.FROYO) {
            return "Froyo";
        } else if (sdk_int == Build.VERSION_CODES.GINGERBREAD) {
            return "Gingerbread";
        } else if (sdk_int == Build.VERSION_CODES.GINGERBREAD_MR1) {
            return "Gingerbread";
        } else if (sdk_int == Build.VERSION_CODES.HONEYCOMB) {
            return "Honeycomb";
        } else if (sdk_int == Build.VERSION_CODES.HONEYCOMB_MR1) {
            return "Honeycomb";
        } else if (sdk_int == Build.VERSION_CODES.HONEYCOMB_MR2) {
            return "Honeycomb";
        } else if (sdk_int == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return "Ice Cream Sandwich";
        } else if (sdk_int == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return "Ice Cream Sandwich";
        } else if (sdk_int == Build.VERSION_CODES.JELLY_BEAN) {
            return "Jelly Bean";
        } else if (sdk_int == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return "Jelly Bean";
        } else if (sdk_int == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return "Jelly Bean";
        } else if (sdk_int == Build.VERSION_CODES.KITKAT) {
            return "KitKat";
        }
        return "unknown";
    }

    /**
     * Runs loadArrays off the main thread, then attaches the adapter on the main thread. The
     * String result is always null and unused.
     */
    private class LoadInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            loadArrays();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Called on the main thread only when the task was not cancelled, so the arrays are
            // fully filled here.
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }

    }

}
