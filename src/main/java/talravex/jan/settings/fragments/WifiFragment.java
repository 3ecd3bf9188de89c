/*
 * Shows the Wi-Fi radio state, the current connection and a list of scanned and saved networks. It
 * lets the user toggle the radio, copy network details and forget saved networks. Each resume
 * starts a WifiScanTask that loads wifiItems and attaches the switch listener, then registers a
 * broadcast receiver, builds the adapter and fills the state and connection views on the main
 * thread. While registered, the receiver rebuilds list and adapter on radio-state and scan
 * broadcasts. onPause unregisters it and onStop cancels the task.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import java.util.List;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.WifiAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.SettingsRecord;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

public class WifiFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Replaced by each setupAdapter call with a new adapter over the wifiItems list of that
     * moment; the click listeners read records through it.
     */
    private WifiAdapter wifiAdapter;
    /**
     * Scan results come first with saved=false, then saved networks with saved=true. The
     * adapter and the listeners use isSaved to tell them apart. Level holds the signal level
     * for scans and the priority for saved networks.
     */
    private ArrayList<SettingsRecord> wifiItems;
    private WifiManager wifiManager;
    private TextView wifiStateText, ssidText, macText, ipText, speedText;
    private SwitchCompat wifiSwitch;
    /**
     * These hold the last lists returned by getConfiguredNetworks and getScanResults.
     * loadWifiNetworks clears each old list before fetching, and mScanResults is only refetched
     * while the radio is on.
     */
    private List<WifiConfiguration> mConfiguredNetworks;
    private List<ScanResult> mScanResults;

    /**
     * Started by onResume and replaced on every resume; onStop cancels the current one.
     */
    private AsyncTask<String, Void, String> scanTask;

    /*
     * All Views
     */
    private void bindViews() {

        recyclerView = rootView.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        wifiStateText = rootView.findViewById(R.id.txtWifiState);
        wifiSwitch = rootView.findViewById(R.id.txtWifiSwitch);

        ssidText = rootView.findViewById(R.id.txtSsid);
        macText = rootView.findViewById(R.id.txtMac);
        ipText = rootView.findViewById(R.id.txtIp);
        speedText = rootView.findViewById(R.id.txtSpeed);
        progressBar = rootView.findViewById(R.id.progressWheel);
    }

    /*
     * Read Wifi networks
     */
    private void loadWifiNetworks() {

        // get all scanned networks
        wifiItems = new ArrayList<>();
        // A new list object is made on every load, so an adapter built earlier keeps the old list
        // until setupAdapter runs again. Every caller here pairs the load with setupAdapter.
        wifiItems.clear();

        // Scan results are read only while the radio reports enabled; with it off the list holds
        // saved networks alone.
        if (wifiManager.isWifiEnabled()) {

            if (mScanResults != null) {
                mScanResults.clear();
            }

            mScanResults = wifiManager.getScanResults();

            if (mScanResults != null) {

                // Scan records keep the manager's order. Level is the signal strength in dBm and
                // frequency is in MHz, which is how the click texts label them.
                for (int i = 0; i < mScanResults.size(); i++) {

                    SettingsRecord wifiItem = new SettingsRecord();

                    wifiItem.setSaved(false);
                    wifiItem.setTitle(mScanResults.get(i).SSID);
                    wifiItem.setSubtitle(mScanResults.get(i).BSSID);
                    wifiItem.setSummary(mScanResults.get(i).capabilities);
                    wifiItem.setLevel(mScanResults.get(i).level);
                    wifiItem.setFrequency(mScanResults.get(i).frequency);

                    wifiItems.add(wifiItem);
                }
            }
        }

        // get configured networks
        if (mConfiguredNetworks != null) {
            mConfiguredNetworks.clear();
        }

        // Saved networks are read whatever the radio state.
        mConfiguredNetworks = wifiManager.getConfiguredNetworks();

        if (mConfiguredNetworks != null) {

            // Walked from the last index down, so saved networks come after the scans in reverse:
            // a configured list A, B, C adds C, B, A.
            for (int i = mConfiguredNetworks.size() - 1; i >= 0; i--) {

                SettingsRecord wifiItem = new SettingsRecord();

                wifiItem.setSaved(true);
                wifiItem.setTitle(mConfiguredNetworks.get(i).SSID);
                wifiItem.setSubtitle(mConfiguredNetworks.get(i).BSSID);
                wifiItem.setNetworkId(mConfiguredNetworks.get(i).networkId);
                // Priority fills both level and summary, so the saved-network texts built from
                // getSummary show the priority number.
                wifiItem.setLevel(mConfiguredNetworks.get(i).priority);
                wifiItem.setSummary("" + mConfiguredNetworks.get(i).priority);

                wifiItems.add(wifiItem);
            }
        }
    }

    /*
     * Build Fragment
     */
    public static WifiFragment newInstance() {
        WifiFragment fragment = new WifiFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * Load adapter and position listener
     */
    private void setupAdapter() {

        // Builds a new adapter and listener on each call. wifiItems must already be loaded,
        // because the adapter is handed that list.
        wifiAdapter = new WifiAdapter(getActivity(), wifiItems, deviceSdkApi);
        recyclerView.setAdapter(wifiAdapter);
        wifiAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                SettingsRecord record = wifiAdapter.getItem(position);

                String data;

                // Saved records copy title, BSSID and priority. Scan records add frequency and
                // level with units: frequency 2412 and level -60 give the lines "2412MHz" and
                // "-60dBm".
                if (record.isSaved()) {
                    data = record.getTitle() + "\n" +
                            record.getSubtitle() + "\n" +
                            record.getSummary();

                } else {
                    data = record.getTitle() + "\n" +
                            record.getSubtitle() + "\n" +
                            record.getFrequency() + "MHz\n" +
                            record.getLevel() + "dBm";
                }

                ClipboardUtils.copyToClipboard(getActivity(), data);
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {

                SettingsRecord record = wifiAdapter.getItem(position);

                // Only saved networks open the dialog with a forget button; scan records go to
                // showInfoDialog.
                if (record.isSaved()) {

                    final String details = record.getTitle() + "\n" +
                            record.getSubtitle() + "\n" +
                            record.getSummary();

                    // load info dialog
                    LayoutInflater li = LayoutInflater.from(getActivity());
                    View dialogView = li.inflate(R.layout.dialog_info, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setView(dialogView);

                    TextView textTitle = dialogView.findViewById(R.id.txtTitle);
                    TextView textHighlight = dialogView.findViewById(R.id.txtDescHighlight);
                    TextView textDescription = dialogView.findViewById(R.id.txtDesc);

                    TextView btnCancel = dialogView.findViewById(R.id.btnCancel);
                    TextView btnOk = dialogView.findViewById(R.id.btnOk);
                    TextView btnSecond = dialogView.findViewById(R.id.btnSecond);

                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    // The dialog is shown before its texts are set. The views belong to the layout
                    // passed to setView, so setting them afterwards still updates the visible
                    // dialog.
                    dialog.show();

                    // set values
                    textTitle.setText(record.getTitle());
                    // The highlight line is left blank for saved networks.
                    textHighlight.setText("");
                    textDescription.setText(details);
                    btnOk.setText(R.string.copy_value_2);
                    btnCancel.setText(R.string.dialog_cancel);
                    btnSecond.setText(R.string.dialog_forget);

                    // onClick
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // copy info
                            ClipboardUtils.copyToClipboard(getActivity(), details);
                            showToastRes(R.string.copy_value_success);
                            dialog.cancel();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    btnSecond.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                // Forgetting uses the networkId stored when the list was loaded.
                                // The boolean results of removeNetwork and saveConfiguration are
                                // not read, so the success toast depends only on no exception
                                // being thrown.
                                wifiManager.removeNetwork(record.getNetworkId());
                                // update list
                                wifiItems.remove(position);
                                wifiManager.saveConfiguration();
                                loadWifiNetworks();
                                setupAdapter();
                                wifiAdapter.notifyDataSetChanged();

                                showToastRes(R.string.wifi_forget_success);

                            } catch (Exception e) {
                                e.printStackTrace();

                                showToastRes(R.string.wifi_forget_fail);
                            }
                            // The dialog closes after both success and failure.
                            dialog.cancel();
                        }
                    });

                } else {

                    String title = record.getTitle();
                    String details = record.getTitle() + "\n" +
                            record.getSubtitle() + "\n" +
                            record.getFrequency() + "MHz\n" +
                            record.getLevel() + "dBm";

                    // show details dialog
                    showInfoDialog(title, details, details);
                }
            }
        });
    }

    /*
     * Enable or disable wifi
     */
    private void setupSwitchListener() {
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles made while the radio is enabling or disabling change neither the radio
                // nor the label. The switch keeps its new position until the receiver's next state
                // broadcast sets it.
                final int wifiState = wifiManager.getWifiState();

                if (wifiState == WifiManager.WIFI_STATE_DISABLING || wifiState == WifiManager.WIFI_STATE_ENABLING) {
                    // do nothing
                } else {

                    // A successful request only changes the label here, since the switch already
                    // shows the new state. The receiver later writes the final state and, on
                    // enable, requests a scan.
                    if (isChecked && wifiManager.setWifiEnabled(true)) {
                        wifiStateText.setText(R.string.wifi_state_on);

                    } else if (!isChecked && wifiManager.setWifiEnabled(false)) {
                        wifiStateText.setText(R.string.wifi_state_off);
                    } else {
                        // The request was refused and no broadcast follows: the switch and the
                        // label go back to the radio's state.
                        refreshWifiState();
                    }

                }
            }
        });
    }

    /*
     * Refresh state
     */
    private void refreshWifiState() {
        // Label and switch come from isWifiEnabled alone, so a radio that is still enabling shows
        // as off. Changing the switch here fires the switch listener when one is attached.
        if (wifiManager.isWifiEnabled()) {
            wifiStateText.setText(R.string.wifi_state_on);
            wifiSwitch.setChecked(true);

        } else {
            wifiStateText.setText(R.string.wifi_state_off);
            wifiSwitch.setChecked(false);
        }
    }

    /*
     * Broadcast receiver
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                final int wifiState = wifiManager.getWifiState();

                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {

                    wifiStateText.setText(R.string.wifi_state_on);
                    wifiSwitch.setChecked(true);
                    // A scan is requested once the radio reports enabled, and its
                    // SCAN_RESULTS_AVAILABLE broadcast rebuilds the list again.
                    wifiManager.startScan();

                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {

                    wifiStateText.setText(R.string.wifi_state_off);
                    wifiSwitch.setChecked(false);

                } else if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                    wifiStateText.setText(R.string.wifi_state_turning_off);

                } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                    wifiStateText.setText(R.string.wifi_state_turning_on);
                }

                // Every radio-state broadcast, transitional ones included, refreshes the
                // connection labels and rebuilds list and adapter.
                showConnectionInfo();
                loadWifiNetworks();
                setupAdapter();
                wifiAdapter.notifyDataSetChanged();

            } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                loadWifiNetworks();
                setupAdapter();
                wifiAdapter.notifyDataSetChanged();
            }

            // Runs after either branch and also for CONNECTIVITY_ACTION, which has no branch of
            // its own. The connection labels refresh only when the Wi-Fi network reports
            // CONNECTED.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            final NetworkInfo.State state = mWifi.getState();

            if (state != null && NetworkInfo.State.CONNECTED == state) {
                showConnectionInfo();
            }
        }
    };

    /*
     * Update connected wifi info
     */
    private void showConnectionInfo() {
        // Any exception, such as from getActivity() returning null, is printed and leaves the
        // labels as they were.
        try {
            WifiInfo info = wifiManager.getConnectionInfo();

            // The first dotted part sits in the lowest byte, so each part is shifted down and
            // masked with 0xff. The mask also drops the sign bits that >> copies in, so a top byte
            // of 200 still prints as 200. For 0x04030201 the parts print as 1, 2, 3, 4.
            int address = info.getIpAddress();
            String ip = String.format("%d.%d.%d.%d",
                    (address & 0xff),
                    (address >> 8 & 0xff),
                    (address >> 16 & 0xff),
                    (address >> 24 & 0xff));

            ipText.setText(getActivity().getResources().getString(R.string.wifi_ip) + ": " + ip);
            speedText.setText(getActivity().getResources().getString(R.string.wifi_speed) + ": " +
                    info.getLinkSpeed() + "Mbps (" + getActivity().getResources().getString(R.string.wifi_rssi) + " " + info.getRssi() + ")");
            macText.setText(getActivity().getResources().getString(R.string.wifi_mac) + ": " + info.getMacAddress());
            ssidText.setText(getActivity().getResources().getString(R.string.wifi_ssid) + ": " + info.getSSID());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Stop receiving wifi broadcasts
     */
    @Override
    public void onPause() {

        super.onPause();

        // unregisterReceiver throws when the receiver is not registered, as when the scan task
        // ended after the fragment paused. The catch absorbs that.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        scanTask = new WifiScanTask().execute();
    }

    @Override
    public void onStop() {

        super.onStop();

        // Cancels the load through TaskUtils; the next onResume replaces the reference with a new
        // task.
        TaskUtils.cancelTask(scanTask);
    }

    /*
     * Refresh wifi networks
     */
    private class WifiScanTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Loads the list before onPostExecute registers the receiver and builds the adapter.
            // The switch listener is attached before refreshWifiState sets the switch.
            loadWifiNetworks();
            setupSwitchListener();

            return null;
        }

        @Override
        protected void onPostExecute(String message) {

            // Radio-state, scan-result and connectivity broadcasts all go to wifiReceiver.
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            // Registered only while resumed: a load that ends after onPause leaves it to the next
            // resume's load.
            if (isResumed()) getActivity().registerReceiver(wifiReceiver, mIntentFilter);

            // The progress wheel is hidden only after the adapter, the switch state and the
            // connection views are filled.
            setupAdapter();
            refreshWifiState();
            showConnectionInfo();
            progressBar.setVisibility(View.GONE);
        }
    }

    /*
     * Load UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_wifi, container, false);

        // The manager comes from the application context. It is set here, before onResume starts
        // the first load that every later step depends on.
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        bindViews();

        return rootView;
    }
}
