/*
 * Shows Wi-Fi and mobile-data switches, a list of every NetworkInfo the ConnectivityManager
 * reports, and a floating button that opens a dialog of received traffic per installed app.
 * onCreateView wires views, system services and the adapter, and each onResume starts
 * LoadAppsTask. In the background that task rebuilds the network list and the per-app traffic
 * list. onPostExecute then registers the broadcast receiver, syncs the switches, hands the
 * networks to the adapter and sets loaded. The switch listeners, the receiver and syncStates all
 * write the same switch and label views, so listeners are detached whenever code sets a switch
 * itself. onPause unregisters the receiver and onStop cancels the load.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.ConnectionAdapter;
import talravex.jan.settings.adapter.UsageDialogAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.StorageItem;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.SizeFormatter;
import talravex.jan.settings.util.TaskUtils;

public class ConnectionFragment extends BaseFragment {

    private TextView wifiStateText;
    private TextView dataStateText;
    private SwitchCompat wifiSwitch;
    private SwitchCompat dataSwitch;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    /**
     * Filled on the LoadAppsTask background thread and then refilled on the main thread by the
     * receiver; the adapter gets it in onPostExecute.
     */
    private ArrayList<NetworkInfo> networks;
    private RecyclerView recyclerView;
    private ConnectionAdapter adapter;
    private FloatingActionButton fab;
    private AsyncTask<String, Void, String> loadTask;
    /**
     * Sum of the non-negative per-uid received byte counts, rebuilt by loadInstalledApps and shown
     * by the fab dialog.
     */
    private long totalBytes;
    private ArrayList<StorageItem> apps;
    /**
     * Gates the fab: false from onCreateView and from each onResume until onPostExecute, so the
     * dialog never reads apps or totalBytes mid-load.
     */
    private boolean loaded;

    /**
     * rootView must already be inflated, so onCreateView calls this right after inflate and before
     * setupAdapter uses recyclerView.
     */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        wifiStateText = (TextView) rootView.findViewById(R.id.txtWifiState);
        dataStateText = (TextView) rootView.findViewById(R.id.txtDataState);
        wifiSwitch = (SwitchCompat) rootView.findViewById(R.id.txtWifiSwitch);
        dataSwitch = (SwitchCompat) rootView.findViewById(R.id.txtDataSwitch);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);
    }

    /**
     * Runs on the LoadAppsTask background thread. It resets apps and totalBytes first, so a null
     * package list leaves an empty list and a total of 0.
     */
    private void loadInstalledApps() {

        apps = new ArrayList<>();
        totalBytes = 0;
        PackageManager pm = getActivityContext().getPackageManager();

        // Flag 0 asks for no extra metadata; only label, icon and uid are used below.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        if (packages == null) return;

        for (ApplicationInfo appInfo : packages) {
            StorageItem item = new StorageItem();

            item.setLabel(pm.getApplicationLabel(appInfo).toString());
            item.setIcon(pm.getApplicationIcon(appInfo));

            // Packages that share a uid each get that uid's full count. A count the device does
            // not give (UNSUPPORTED, -1) shows and adds as 0.
            long rxBytes = TrafficStats.getUidRxBytes(appInfo.uid);
            item.setSize(rxBytes);
            // Example: counts 500, -1 and 2000 give totalBytes = 500 + 0 + 2000 = 2500.
            totalBytes += Math.max(rxBytes, 0);

            apps.add(item);
        }

        // Largest received traffic first
        Collections.sort(apps, new Comparator<StorageItem>() {
            @Override
            public int compare(StorageItem lhs, StorageItem rhs) {

                if (lhs.getSize() > rhs.getSize()) {
                    return -1;
                }
                if (lhs.getSize() < rhs.getSize()) {
                    return 1;
                }

                return 0;
            }
        });
    }

    /**
     * Copies each entry of getAllNetworkInfo into networks; a null manager or a null array leaves
     * the list empty.
     */
    private void refreshNetworks() {
        // Clearing in place keeps the same list object that onPostExecute passed to
        // adapter.setNetworks, so the receiver's refreshAdapter redraws the new entries.
        if (networks == null) networks = new ArrayList<>();
        else networks.clear();

        if (connectivityManager != null && connectivityManager.getAllNetworkInfo() != null) {
            for (int i = 0; i < connectivityManager.getAllNetworkInfo().length; i++) {
                networks.add(connectivityManager.getAllNetworkInfo()[i]);
            }
        }
    }

    /**
     * Each service is looked up once and kept; the WifiManager comes from the application context
     * rather than the activity.
     */
    private void initServices() {

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getActivityContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (wifiManager == null) {
            wifiManager = (WifiManager) getActivityContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * The fragment takes no arguments; the empty Bundle only satisfies setArguments.
     */
    public static ConnectionFragment newInstance() {
        ConnectionFragment fragment = new ConnectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Listens for Wi-Fi on/off changes and general connectivity changes. Any exception is
     * swallowed, which leaves the screen without live updates until the next successful
     * registration.
     */
    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivityContext().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Detaching both listeners lets code call setChecked without firing setWifiEnabled or the
     * mobile data toggles; setupListeners must run afterwards to reattach them.
     */
    private void removeListeners() {
        wifiSwitch.setOnCheckedChangeListener(null);
        dataSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * The adapter starts without networks; they arrive only in onPostExecute.
     */
    private void setupAdapter() {
        adapter = new ConnectionAdapter(getActivityContext(), deviceSdkApi);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                // The same text is built in onItemClick. Here it goes to the clipboard, and
                // there it is shown in a dialog.
                NetworkInfo item = adapter.getItem(position);
                // One line each for type, state, subtype, subtype name, reason, extra info and
                // roaming; a null reason or extra info appears as the text "null" through string
                // concatenation.
                String message = item.getTypeName() + "\n" + getActivityContext().getResources().getString(R.string.state)
                        + ": " + stateToString(item.getState()) + "\n" + getActivityContext().getResources().getString(R.string.subtype) + ": " + item.getSubtype()
                        + "\n" + getActivityContext().getResources().getString(R.string.subtype_name) + ": " + item.getSubtypeName() + "\n" + getActivityContext().getResources().getString(R.string.reason)
                        + ": " + item.getReason() + "\n" + getActivityContext().getResources().getString(R.string.extra) + ": " + item.getExtraInfo()
                        + "\n" + getActivityContext().getResources().getString(R.string.roaming) + ": " + item.isRoaming();

                ClipboardUtils.copyToClipboard(getActivityContext(), message);
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {
                NetworkInfo item = adapter.getItem(position);
                String message = item.getTypeName() + "\n" + getActivityContext().getResources().getString(R.string.state)
                        + ": " + stateToString(item.getState()) + "\n" + getActivityContext().getResources().getString(R.string.subtype) + ": " + item.getSubtype()
                        + "\n" + getActivityContext().getResources().getString(R.string.subtype_name) + ": " + item.getSubtypeName() + "\n" + getActivityContext().getResources().getString(R.string.reason)
                        + ": " + item.getReason() + "\n" + getActivityContext().getResources().getString(R.string.extra) + ": " + item.getExtraInfo()
                        + "\n" + getActivityContext().getResources().getString(R.string.roaming) + ": " + item.isRoaming();
                showInfoDialog(item.getTypeName(), message, message);
            }
        });
    }

    /**
     * Builds fresh listener objects on every call; syncStates and the receiver call it each time
     * after their own setChecked calls.
     */
    private void setupListeners() {
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A toggle during a transition is ignored, so the switch keeps the user's new
                // position until the next WIFI_STATE_CHANGED broadcast sets it to ENABLED or
                // DISABLED.
                int wifiState = wifiManager.getWifiState();
                if (wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_DISABLING) {
                    return;
                }

                boolean changed;
                if (isChecked) {
                    // setWifiEnabled returns whether the request was accepted; the label is set
                    // ahead of the broadcast that confirms it.
                    changed = wifiManager.setWifiEnabled(true);
                    wifiStateText.setText(R.string.wifi_state_on);
                } else {
                    changed = wifiManager.setWifiEnabled(false);
                    wifiStateText.setText(R.string.wifi_state_off);
                }
                // A refused request changed nothing and no broadcast follows: the switch and
                // label show the state again.
                if (!changed) syncStates();
            }
        });

        dataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (connectivityManager == null) {
                    return;
                }

                // getNetworkInfo returns null when the device has no mobile network type, and then
                // the toggle does nothing.
                NetworkInfo mobileDataInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileDataInfo == null) {
                    return;
                }

                NetworkInfo.State dataState = mobileDataInfo.getState();
                // As for Wi-Fi, a mid-transition toggle is ignored and the next
                // CONNECTIVITY_ACTION broadcast corrects the switch.
                if (dataState == NetworkInfo.State.CONNECTING || dataState == NetworkInfo.State.DISCONNECTING) {
                    return;
                }

                boolean changed;
                if (isChecked) {
                    // isModernSdk picks the route. Both routes catch and print
                    // reflection failures and then report false.
                    if (isModernSdk()) {
                        changed = setMobileDataViaService(true);
                    } else {
                        changed = setMobileDataViaTelephony(true);
                    }

                    dataStateText.setText(R.string.data_state_on);
                } else {
                    if (isModernSdk()) {
                        changed = setMobileDataViaService(false);
                    } else {
                        changed = setMobileDataViaTelephony(false);
                    }

                    dataStateText.setText(R.string.data_state_off);
                }
                // A refused toggle changed nothing: the switch and label show the state again.
                if (!changed) syncStates();
            }
        });

        // Before the first load finishes, taps are ignored.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!loaded) return;
                // Example: totalBytes 2500000 gives the label text, ": " and formatBytes, which is
                // SizeFormatter.formatMegabytes(2) + " MB".
                String message = (getActivityContext().getResources().getString(R.string.connection_dialog_total_usage) + ": " + formatBytes(totalBytes));
                AnalyticsHelper.logEvent(getActivityContext(), SettingsItem.Action_ConnectionUsage);

                LayoutInflater factory = LayoutInflater.from(getActivityContext());
                final View alertDialogView = factory.inflate(R.layout.dialog_connection_usage, null);
                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivityContext());
                alertDialogBuilderUserInput.setView(alertDialogView);

                final TextView txtTitle = (TextView) alertDialogView.findViewById(R.id.txtTitle);
                final TextView txtDesc = (TextView) alertDialogView.findViewById(R.id.txtDesc);
                final TextView cancelBtn = (TextView) alertDialogView.findViewById(R.id.btnCancel);
                final TextView copyBtn = (TextView) alertDialogView.findViewById(R.id.btnOk);
                final ListView listItems = (ListView) alertDialogView.findViewById(R.id.list);

                alertDialogBuilderUserInput.setCancelable(true);
                final AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
                alertDialogAndroid.setCanceledOnTouchOutside(true);
                // The dialog is shown first and its inflated views are filled afterwards; they
                // belong to alertDialogView, so the order does not matter for them.
                alertDialogAndroid.show();

                txtTitle.setText(getActivityContext().getResources().getString(R.string.connection_dialog_title));
                txtDesc.setText(message);

                copyBtn.setText(R.string.copy_value_2);
                cancelBtn.setText(R.string.dialog_cancel);

                copyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the total line goes to the clipboard, not the per-app list.
                        ClipboardUtils.copyToClipboard(getActivityContext(), message);
                        showToastRes(R.string.copy_value_success);
                        alertDialogAndroid.cancel();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogAndroid.cancel();
                    }
                });

                // The list shows apps in the descending order from loadInstalledApps.
                listItems.setAdapter(new UsageDialogAdapter(getActivityContext(), R.layout.item_dialog_list_usage, apps));
            }
        });
    }

    /**
     * Reads the real system state and mirrors it on both switches. Mobile data comes from the
     * reflective isMobileDataEnabled, which returns false on any failure, so the data switch then
     * shows off.
     */
    private void syncStates() {
        removeListeners();

        if (wifiManager.isWifiEnabled()) {
            wifiStateText.setText(R.string.wifi_state_on);
            wifiSwitch.setChecked(true);
        } else {
            wifiStateText.setText(R.string.wifi_state_off);
            wifiSwitch.setChecked(false);
        }

        if (isMobileDataEnabled()) {
            dataStateText.setText(R.string.data_state_on);
            dataSwitch.setChecked(true);
        } else {
            dataStateText.setText(R.string.data_state_off);
            dataSwitch.setChecked(false);
        }

        setupListeners();
    }

    /**
     * Every State constant maps to its own name; a null state or any other value falls through to
     * "UNKNOWN".
     */
    private String stateToString(NetworkInfo.State state) {
        if (NetworkInfo.State.CONNECTED == state) return "CONNECTED";
        if (NetworkInfo.State.CONNECTING == state) return "CONNECTING";
        if (NetworkInfo.State.DISCONNECTED == state) return "DISCONNECTED";
        if (NetworkInfo.State.DISCONNECTING == state) return "DISCONNECTING";
        if (NetworkInfo.State.SUSPENDED == state) return "SUSPENDED";
        if (NetworkInfo.State.UNKNOWN == state) return "UNKNOWN";

        return "UNKNOWN";
    }

    /**
     * The switch listeners are detached while this runs, as in syncStates, so the setChecked
     * calls below show the system state without calling setWifiEnabled or the mobile data
     * toggles.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Runs on the main thread for both actions registered in registerNetworkReceiver; the
        // intent action decides which part of the screen updates.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            removeListeners();

            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

                // The manager's current state is read rather than the intent extra. ENABLED and
                // DISABLED move the switch, while the two transitional states change only the
                // label.
                int wifiState = wifiManager.getWifiState();
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    wifiStateText.setText(R.string.wifi_state_on);
                    wifiSwitch.setChecked(true);
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    wifiStateText.setText(R.string.wifi_state_off);
                    wifiSwitch.setChecked(false);
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                    wifiStateText.setText(R.string.wifi_state_turning_off);
                } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                    wifiStateText.setText(R.string.wifi_state_turning_on);
                }

                refreshNetworks();
                refreshAdapter();

            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                // A device without a mobile network gives a null mobileDataInfo, and the
                // NullPointerException is caught, leaving the data switch as it was.
                try {
                    NetworkInfo mobileDataInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State dataState = mobileDataInfo.getState();

                    // Only CONNECTED and DISCONNECTED move the switch; the transitional states
                    // just change the label, as in the Wi-Fi part.
                    if (dataState == NetworkInfo.State.CONNECTED) {
                        dataStateText.setText(R.string.data_state_on);
                        dataSwitch.setChecked(true);
                    } else if (dataState == NetworkInfo.State.DISCONNECTED) {
                        dataStateText.setText(R.string.data_state_off);
                        dataSwitch.setChecked(false);
                    } else if (dataState == NetworkInfo.State.DISCONNECTING) {
                        dataStateText.setText(R.string.data_state_turning_off);
                    } else if (dataState == NetworkInfo.State.CONNECTING) {
                        dataStateText.setText(R.string.data_state_turning_on);
                    }
                } catch (Exception e) {
                }

                refreshNetworks();
                refreshAdapter();
            }
            // Listeners are reattached for either action, and also for an action matching neither
            // branch.
            setupListeners();
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering a receiver that was never registered, as when the load ended after
        // onPause, throws IllegalArgumentException, which is caught here.
        try {
            if (networkReceiver != null) getActivityContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a new load, and onStop passes it to TaskUtils.cancelTask. The fab
        // waits for it, since it refills apps and totalBytes.
        loaded = false;
        // execute uses the default AsyncTask executor, so loads from repeated resumes run one
        // after another.
        loadTask = new LoadAppsTask().execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here keeps a load that is still running from reaching the views after the
        // fragment stops.
        TaskUtils.cancelTask(loadTask);
    }

    // Reads the hidden getMobileDataEnabled flag of ConnectivityManager via reflection
    public boolean isMobileDataEnabled() {
        if (getActivityContext() == null) return false;

        ConnectivityManager cm = (ConnectivityManager) getActivityContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // getDeclaredMethod finds only methods declared by the exact runtime class named here,
            // not by its superclasses.
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);

            return (Boolean) method.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses decimal units with strict comparisons and integer division. Example: 1000000 gives
     * "1000 kB", 1000 gives "1000 B", and 2500000 passes 2 to formatMegabytes.
     */
    private String formatBytes(long value) {
        if (value > 1000000) return SizeFormatter.formatMegabytes(value / 1000000) + " MB";
        if (value > 1000) return SizeFormatter.formatKilobytes(value / 1000) + " kB";
        return value + " B";
    }

    // Toggles mobile data through the hidden connectivity service via reflection
    public boolean setMobileDataViaService(boolean enabled) {
        try {
            ConnectivityManager conman = (ConnectivityManager) getActivityContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> conmanClass = Class.forName(conman.getClass().getName());
            Field serviceField = conmanClass.getDeclaredField("mService");
            serviceField.setAccessible(true);
            Object connectivityService = serviceField.get(conman);
            Class<?> serviceClass = Class.forName(connectivityService.getClass().getName());
            Method setMobileDataEnabledMethod = serviceClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);

            setMobileDataEnabledMethod.invoke(connectivityService, enabled);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Toggles mobile data through the hidden ITelephony interface via reflection
    public boolean setMobileDataViaTelephony(boolean enabled) {
        try {
            TelephonyManager telephonyService = (TelephonyManager) getActivityContext().getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephonyMethod = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            Object iTelephony = getITelephonyMethod.invoke(telephonyService);
            Class<?> telephonyInterfaceClass = Class.forName(iTelephony.getClass().getName());
            Method mobileDataMethod = null;

            if (enabled) {
                mobileDataMethod = telephonyInterfaceClass.getDeclaredMethod("enableDataConnectivity");
            } else {
                mobileDataMethod = telephonyInterfaceClass.getDeclaredMethod("disableDataConnectivity");
            }

            mobileDataMethod.setAccessible(true);
            mobileDataMethod.invoke(iTelephony);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Views come before setupAdapter, which needs recyclerView. The switch listeners are not
     * attached here; syncStates in onPostExecute attaches them for the first time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_connection, container, false);

        loaded = false;
        totalBytes = 0;

        initViews();
        initServices();
        setupAdapter();

        return rootView;
    }

    /**
     * The String parameter and result types are unused: doInBackground takes no input and returns
     * null.
     */
    private class LoadAppsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // A new list: the adapter keeps showing the last one until onPostExecute hands
            // this one over.
            networks = null;
            refreshNetworks();
            loadInstalledApps();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The receiver is registered only once the background load is done, and onPause
            // unregisters it. This way its refreshNetworks on the main thread does not run while
            // doInBackground is filling the same list. A load that ends after onPause leaves it
            // to the next resume's load.
            if (isResumed()) registerNetworkReceiver();
            // Besides setting both switches, this attaches the switch listeners for this load.
            syncStates();
            // The adapter shows the list built in doInBackground from here on, and the receiver's
            // later refreshes reuse it.
            adapter.setNetworks(networks);
            progressBar.setVisibility(View.GONE);
            // From here the fab opens the usage dialog with the fresh apps and totalBytes.
            loaded = true;
        }
    }
}
