/*
 * Lists telephony properties of the device in a RecyclerView. A background AsyncTask loads
 * parallel resource arrays of names, descriptions, image names and minimum API levels. It then
 * asks TelephonyManager for each row by its index, turning some integer codes into constant names,
 * and fills in a value and a supported flag for every row. When the task finishes, onPostExecute
 * binds a RowAdapter on the main thread and hides the progress bar; tapping a supported row opens
 * a details dialog and long-pressing copies its value. Row i of every array must match item i of
 * telephonyValue.
 */
package talravex.jan.settings.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.RowAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

public class TelephonyFragment extends BaseFragment {
    /**
     * One flag per row, appended in index order by queryTelephony, so supported.get(i) lines up
     * with names[i] and values[i].
     */
    private ArrayList<Boolean> supported;
    /**
     * Parallel arrays indexed by row position. values is filled at load time; the others come from
     * resources.
     */
    private String[] names, values, descriptions, imageNames;
    /**
     * Lowest API level for each row. Rows above deviceSdkApi are marked unsupported and never
     * queried.
     */
    private int[] versions;
    /**
     * Kept so onDestroy can pass it to TaskUtils.cancelTask. It stays null until onCreateView
     * runs.
     */
    private AsyncTask<String, Void, String> loadTask;
    private TelephonyManager telephonyManager;
    private RecyclerView recyclerView;

    /**
     * Compares against constants from three groups (network type, phone type, SIM state) in turn.
     * Where two constants share a value, the earlier branch's name wins, so reordering the checks
     * changes the output. The phone types CDMA and SIP therefore come first.
     */
    private String phoneTypeName(int value) {
        if (value == TelephonyManager.PHONE_TYPE_CDMA) {
            return "PHONE_TYPE_CDMA";
        }

        if (value == TelephonyManager.PHONE_TYPE_SIP) {
            // When the value matches but the platform is older, the method returns unsupportedText
            // instead of falling through to later checks. The EHRPD, EVDO, HSPAP, IDEN and LTE
            // branches below do the same, each with its own API level.
            if (deviceSdkApi >= 11) {
                return "PHONE_TYPE_SIP";
            } else {
                return unsupportedText;
            }
        }

        if (value == TelephonyManager.NETWORK_TYPE_UMTS) {
            return "NETWORK_TYPE_UMTS";
        }

        if (value == TelephonyManager.NETWORK_TYPE_HSDPA) {
            return "NETWORK_TYPE_HSDPA";
        }

        if (value == TelephonyManager.NETWORK_TYPE_HSUPA) {
            return "NETWORK_TYPE_HSUPA";
        }

        if (value == TelephonyManager.NETWORK_TYPE_HSPA) {
            return "NETWORK_TYPE_HSPA";
        }

        if (value == TelephonyManager.NETWORK_TYPE_1xRTT) {
            return "NETWORK_TYPE_1xRTT";
        }

        if (value == TelephonyManager.NETWORK_TYPE_CDMA) {
            return "NETWORK_TYPE_CDMA";
        }

        if (value == TelephonyManager.NETWORK_TYPE_EDGE) {
            return "NETWORK_TYPE_EDGE";
        }

        if (value == TelephonyManager.PHONE_TYPE_GSM) {
            return "PHONE_TYPE_GSM";
        }

        if (value == TelephonyManager.NETWORK_TYPE_GPRS) {
            return "NETWORK_TYPE_GPRS";
        }

        if (value == TelephonyManager.PHONE_TYPE_NONE) {
            return "PHONE_TYPE_NONE";
        }

        if (value == TelephonyManager.SIM_STATE_ABSENT) {
            return "SIM_STATE_ABSENT";
        }

        if (value == TelephonyManager.SIM_STATE_NETWORK_LOCKED) {
            return "SIM_STATE_NETWORK_LOCKED";
        }

        if (value == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
            return "SIM_STATE_PIN_REQUIRED";
        }

        if (value == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
            return "SIM_STATE_PUK_REQUIRED";
        }

        if (value == TelephonyManager.SIM_STATE_READY) {
            return "SIM_STATE_READY";
        }

        if (value == TelephonyManager.SIM_STATE_UNKNOWN) {
            return "SIM_STATE_UNKNOWN";
        }

        if (value == TelephonyManager.NETWORK_TYPE_EHRPD) {
            if (deviceSdkApi >= 11) {
                return "NETWORK_TYPE_EHRPD";
            } else {
                return unsupportedText;
            }
        }

        if (value == TelephonyManager.NETWORK_TYPE_EVDO_0) {
            if (deviceSdkApi >= 4) {
                return "NETWORK_TYPE_EVDO_0";
            } else {
                return unsupportedText;
            }
        }

        if (value == TelephonyManager.NETWORK_TYPE_EVDO_A) {
            if (deviceSdkApi >= 4) {
                return "NETWORK_TYPE_EVDO_A";
            } else {
                return unsupportedText;
            }
        }

        if (value == TelephonyManager.NETWORK_TYPE_EVDO_B) {
            if (deviceSdkApi >= 9) {
                return "NETWORK_TYPE_EVDO_B";
            } else {
                return unsupportedText;
            }
        }

        if (value == TelephonyManager.NETWORK_TYPE_HSPAP) {
            if (deviceSdkApi >= 13) {
                return "NETWORK_TYPE_HSPAP";
            } else {
                return unsupportedText;
            }
        }

        if (value == TelephonyManager.NETWORK_TYPE_IDEN) {
            if (deviceSdkApi >= 8) {
                return "NETWORK_TYPE_IDEN";
            } else {
                return unsupportedText;
            }
        }

        if (value == TelephonyManager.NETWORK_TYPE_LTE) {
            if (deviceSdkApi >= 11) {
                return "NETWORK_TYPE_LTE";
            } else {
                return unsupportedText;
            }
        }

        // Any value matching none of the constants above gives "Unknown".
        return "Unknown";
    }

    /**
     * Maps a network type code, as used by items 30 and 32, to its constant name. The fallback
     * here is "NETWORK_TYPE_UNKNOWN", not the "Unknown" the other mappers return.
     */
    private String networkTypeName(int value) {
        if (value == TelephonyManager.NETWORK_TYPE_1xRTT) {
            return "NETWORK_TYPE_1xRTT";
        }

        if (value == TelephonyManager.NETWORK_TYPE_CDMA) {
            return "NETWORK_TYPE_CDMA";
        }

        if (value == TelephonyManager.NETWORK_TYPE_EDGE) {
            return "NETWORK_TYPE_EDGE";
        }

        if (value == TelephonyManager.NETWORK_TYPE_EHRPD) {
            return "NETWORK_TYPE_EHRPD";
        }

        if (value == TelephonyManager.NETWORK_TYPE_EVDO_0) {
            return "NETWORK_TYPE_EVDO_0";
        }

        if (value == TelephonyManager.NETWORK_TYPE_EVDO_A) {
            return "NETWORK_TYPE_EVDO_A";
        }

        if (value == TelephonyManager.NETWORK_TYPE_EVDO_B) {
            return "NETWORK_TYPE_EVDO_B";
        }

        if (value == TelephonyManager.NETWORK_TYPE_GPRS) {
            return "NETWORK_TYPE_GPRS";
        }

        // GSM, IWLAN and TD_SCDMA are matched only from N_MR1 on. On an older device such a value
        // falls through to the remaining checks.
        if (isSdkAtLeast(Build.VERSION_CODES.N_MR1) && value == TelephonyManager.NETWORK_TYPE_GSM) {
            return "NETWORK_TYPE_GSM";
        }

        if (value == TelephonyManager.NETWORK_TYPE_HSDPA) {
            return "NETWORK_TYPE_HSDPA";
        }

        if (value == TelephonyManager.NETWORK_TYPE_HSPA) {
            return "NETWORK_TYPE_HSPA";
        }

        if (value == TelephonyManager.NETWORK_TYPE_HSPAP) {
            return "NETWORK_TYPE_HSPAP";
        }

        if (value == TelephonyManager.NETWORK_TYPE_HSUPA) {
            return "NETWORK_TYPE_HSUPA";
        }

        if (value == TelephonyManager.NETWORK_TYPE_IDEN) {
            return "NETWORK_TYPE_IDEN";
        }

        if (isSdkAtLeast(Build.VERSION_CODES.N_MR1) && value == TelephonyManager.NETWORK_TYPE_IWLAN) {
            return "NETWORK_TYPE_IWLAN";
        }

        if (value == TelephonyManager.NETWORK_TYPE_LTE) {
            return "NETWORK_TYPE_LTE";
        }

        if (isSdkAtLeast(Build.VERSION_CODES.N_MR1) && value == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
            return "NETWORK_TYPE_TD_SCDMA";
        }

        if (value == TelephonyManager.NETWORK_TYPE_UMTS) {
            return "NETWORK_TYPE_UMTS";
        }

        return "NETWORK_TYPE_UNKNOWN";
    }

    /**
     * Maps getDataActivity() codes to names; any unlisted code gives "Unknown".
     */
    private String dataActivityName(int value) {
        if (value == TelephonyManager.DATA_ACTIVITY_NONE) {
            return "DATA_ACTIVITY_NONE";
        }

        if (value == TelephonyManager.DATA_ACTIVITY_IN) {
            return "DATA_ACTIVITY_IN";
        }

        if (value == TelephonyManager.DATA_ACTIVITY_OUT) {
            return "DATA_ACTIVITY_OUT";
        }

        if (value == TelephonyManager.DATA_ACTIVITY_INOUT) {
            return "DATA_ACTIVITY_INOUT";
        }

        if (value == TelephonyManager.DATA_ACTIVITY_DORMANT) {
            return "DATA_ACTIVITY_DORMANT";
        }

        return "Unknown";
    }

    /**
     * Maps getDataState() codes to names; any unlisted code gives "Unknown".
     */
    private String dataStateName(int value) {
        if (value == TelephonyManager.DATA_DISCONNECTED) {
            return "DATA_DISCONNECTED";
        }

        if (value == TelephonyManager.DATA_CONNECTING) {
            return "DATA_CONNECTING";
        }

        if (value == TelephonyManager.DATA_CONNECTED) {
            return "DATA_CONNECTED";
        }

        if (value == TelephonyManager.DATA_SUSPENDED) {
            return "DATA_SUSPENDED";
        }

        return "Unknown";
    }

    /**
     * Maps getSimState() codes for item 20, checking only the six listed states; anything else
     * gives "Unknown".
     */
    private String simStateName(int value) {
        if (value == TelephonyManager.SIM_STATE_UNKNOWN) {
            return "SIM_STATE_UNKNOWN";
        }

        if (value == TelephonyManager.SIM_STATE_ABSENT) {
            return "SIM_STATE_ABSENT";
        }

        if (value == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
            return "SIM_STATE_PIN_REQUIRED";
        }

        if (value == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
            return "SIM_STATE_PUK_REQUIRED";
        }

        if (value == TelephonyManager.SIM_STATE_NETWORK_LOCKED) {
            return "SIM_STATE_NETWORK_LOCKED";
        }

        if (value == TelephonyManager.SIM_STATE_READY) {
            return "SIM_STATE_READY";
        }

        return "Unknown";
    }

    /**
     * Returns the display string for one row, using the index as a fixed key: item 0 is the call
     * state, item 20 the SIM state name, and so on. The resource arrays must therefore list rows
     * in this same order. Indexes past 35 keep the initial unsupportedText.
     */
    private String telephonyValue(int item) {
        // This is also the result for the gated items 6, 8, 9 and 29 to 35 when the platform is
        // below their check, since those branches have no else.
        String result = unsupportedText;

        if (item == 0) {
            // Concatenating with "" turns any object into its toString form and turns a null
            // result into the text "null".
            result = "" + telephonyManager.getCallState();
        } else if (item == 1) {
            result = "" + telephonyManager.getCellLocation();
        } else if (item == 2) {
            result = "" + dataActivityName(telephonyManager.getDataActivity());
        } else if (item == 3) {
            result = "" + dataStateName(telephonyManager.getDataState());
        } else if (item == 4) {
            result = "" + telephonyManager.getDeviceId();
        } else if (item == 5) {
            result = "" + telephonyManager.getDeviceSoftwareVersion();
        } else if (item == 6) {
            if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                result = "" + telephonyManager.getGroupIdLevel1();
            }
        } else if (item == 7) {
            result = "" + telephonyManager.getLine1Number();
        } else if (item == 8) {
            if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
                result = "" + telephonyManager.getMmsUAProfUrl();
            }
        } else if (item == 9) {
            if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
                result = "" + telephonyManager.getMmsUserAgent();
            }
        } else if (item == 10) {
            List<CellInfo> cellInfo = telephonyManager.getAllCellInfo();
            // A null or empty list shows as NONE; otherwise the list's own toString is shown.
            result = (cellInfo == null || cellInfo.isEmpty()) ? "NONE" : "" + cellInfo;
        } else if (item == 11) {
            result = "" + telephonyManager.getNetworkCountryIso();
        } else if (item == 12) {
            result = "" + telephonyManager.getNetworkOperator();
        } else if (item == 13) {
            result = "" + telephonyManager.getNetworkOperatorName();
        } else if (item == 14) {
            // Shown as the raw integer code, unlike items 30 and 32, which go through
            // networkTypeName.
            result = "" + telephonyManager.getNetworkType();
        } else if (item == 15) {
            result = "" + phoneTypeName(telephonyManager.getPhoneType());
        } else if (item == 16) {
            result = "" + telephonyManager.getSimCountryIso();
        } else if (item == 17) {
            result = "" + telephonyManager.getSimOperator();
        } else if (item == 18) {
            result = "" + telephonyManager.getSimOperatorName();
        } else if (item == 19) {
            result = "" + telephonyManager.getSimSerialNumber();
        } else if (item == 20) {
            result = "" + simStateName(telephonyManager.getSimState());
        } else if (item == 21) {
            result = "" + telephonyManager.getSubscriberId();
        } else if (item == 22) {
            result = "" + telephonyManager.getVoiceMailAlphaTag();
        } else if (item == 23) {
            result = "" + telephonyManager.getVoiceMailNumber();
        } else if (item == 24) {
            result = "" + telephonyManager.hasIccCard();
        } else if (item == 25) {
            result = "" + telephonyManager.isNetworkRoaming();
        } else if (item == 26) {
            // These checks come on top of the per-row version gate in queryTelephony. They change
            // the result only when a row's resource minimum is lower than the API level tested
            // here.
            if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                result = telephonyManager.hasCarrierPrivileges() + "";
            } else {
                result = unsupportedText + "";
            }
        } else if (item == 27) {
            if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                result = telephonyManager.isSmsCapable() + "";
            } else {
                result = unsupportedText + "";
            }
        } else if (item == 28) {
            if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                result = telephonyManager.isVoiceCapable() + "";
            } else {
                result = unsupportedText + "";
            }
        } else if (item == 29) {
            if (isSdkAtLeast(Build.VERSION_CODES.M)) {
                result = String.valueOf(telephonyManager.canChangeDtmfToneLength());
            }
        } else if (item == 30) {
            if (isSdkAtLeast(24)) {
                result = networkTypeName(telephonyManager.getDataNetworkType());
            }
        } else if (item == 31) {
            if (isSdkAtLeast(23)) {
                result = String.valueOf(telephonyManager.getPhoneCount());
            }
        } else if (item == 32) {
            if (isSdkAtLeast(24)) {
                result = networkTypeName(telephonyManager.getVoiceNetworkType());
            }
        } else if (item == 33) {
            if (isSdkAtLeast(23)) {
                result = String.valueOf(telephonyManager.isHearingAidCompatibilitySupported());
            }
        } else if (item == 34) {
            if (isSdkAtLeast(23)) {
                result = String.valueOf(telephonyManager.isTtyModeSupported());
            }
        } else if (item == 35) {
            if (isSdkAtLeast(23)) {
                result = String.valueOf(telephonyManager.isWorldPhone());
            }
        }

        return result;
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // progressBar is set here as well, and onPostExecute hides it later, so this must run
        // before the load task starts.
        progressBar = rootView.findViewById(R.id.progressWheel);
    }

    /**
     * Create list adapter and set events
     */
    private void setupAdapter() {
        // The adapter receives the arrays themselves, so every value must already be loaded when
        // this runs.
        RowAdapter adapter = new RowAdapter(getContext(), supported, names, values, descriptions, versions, imageNames);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new PositionListener() {

            @Override
            public void onItemLongClick(int position) {
                // Unsupported rows ignore both actions. onItemLongClick copies the row's value.
                if (supported.get(position)) {
                    String item = values[position];
                    ClipboardUtils.copyToClipboard(getContext(), item);
                    showToastRes(R.string.copy_value_success);
                }
            }

            @Override
            public void onItemClick(int position) {
                // Opens the details dialog with the row's name, description, value and minimum API
                // level.
                if (supported.get(position)) {
                    showVersionInfoDialog(names[position], descriptions[position], values[position], values[position], versions[position]);
                }
            }
        });
    }

    /**
     * Get telephony manager and all data from his api
     */
    private void queryTelephony() {
        // Runs on the AsyncTask's background thread through loadArrays. The manager is kept in a
        // field for telephonyValue to use.
        telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // The loop is driven by descriptions.length, so versions and the other arrays need at
        // least that many entries. Each pass must append exactly one supported flag to keep the
        // indexes aligned.
        for (int i = 0; i < descriptions.length; i++) {
            if (deviceSdkApi >= versions[i]) {
                supported.add(true);
                try {
                    values[i] = telephonyValue(i);
                } catch (SecurityException e) {
                    // A refused getter: no phone permission, or one kept for privileged apps.
                    values[i] = unsupportedText;
                }
            } else {
                supported.add(false);
                // Rows below their minimum API show the localized unsupported string and are never
                // queried.
                values[i] = getContext().getResources().getString(R.string.unsupported);
            }
        }
    }

    /**
     * Load resource arrays, create two arrays with sizes which required by items, load and process every item in arrays
     * names - title for list view
     * values - value for list view
     * descriptions - description for the details dialog
     * imageNames - name of info image resource
     * versions - lowest supported api version for items by there position
     */
    private void loadArrays() {
        // Returns early if the fragment has no context when the background task runs, leaving the
        // arrays unset.
        if (getContext() == null) return;

        descriptions = getContext().getResources().getStringArray(R.array.telephone_list_desc);
        names = getContext().getResources().getStringArray(R.array.telephone_list_name);
        imageNames = getContext().getResources().getStringArray(R.array.telephone_list_image);
        versions = getContext().getResources().getIntArray(R.array.telephone_list_version);

        // Both are sized from descriptions, so values and supported share its row count.
        supported = new ArrayList<>(descriptions.length);
        values = new String[descriptions.length];

        queryTelephony();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TaskUtils.cancelTask(loadTask);
    }

    public static TelephonyFragment newInstance() {
        TelephonyFragment fragment = new TelephonyFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);

        initRecyclerView();

        // Started after initRecyclerView, so recyclerView and progressBar are set before
        // onPostExecute uses them.
        loadTask = new TelephonyLoadTask().execute();

        return rootView;
    }

    /**
     * The parameters and result are unused: execute() is called with none and doInBackground
     * returns null.
     */
    private class TelephonyLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // All resource reads and every TelephonyManager query run here, off the main thread.
            loadArrays();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the adapter is attached only after all values exist.
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }
}
