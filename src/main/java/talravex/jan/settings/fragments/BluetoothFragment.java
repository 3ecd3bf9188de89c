package talravex.jan.settings.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.BluetoothDeviceAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

/**
 * Shows the state, name and address of the local Bluetooth adapter, the paired devices and the
 * devices found while this screen runs a discovery.
 */
public class BluetoothFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private BluetoothDeviceAdapter deviceAdapter;
    /**
     * Paired devices first, then found ones. The adapter holds this list by reference, so it is
     * only ever refilled, never replaced.
     */
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    /** Null when the device has no Bluetooth */
    private BluetoothAdapter btAdapter;
    private TextView stateText, nameText, addressText;

    private AsyncTask<String, Void, ArrayList<BluetoothDevice>> loadTask;

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        stateText = rootView.findViewById(R.id.txtBtState);
        nameText = rootView.findViewById(R.id.txtBtName);
        addressText = rootView.findViewById(R.id.txtBtAddress);
        progressBar = rootView.findViewById(R.id.progressWheel);
    }

    public static BluetoothFragment newInstance() {
        BluetoothFragment fragment = new BluetoothFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupAdapter() {
        deviceAdapter = new BluetoothDeviceAdapter(getActivity(), devices);
        recyclerView.setAdapter(deviceAdapter);

        deviceAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                BluetoothDevice device = deviceAdapter.getItem(position);
                ClipboardUtils.copyToClipboard(getActivity(), (device.getName() != null ? device.getName() + "\n" : "") + device.getAddress());
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {
                BluetoothDevice device = deviceAdapter.getItem(position);
                String details = describeDevice(device);
                showInfoDialog(device.getName() != null ? device.getName() : device.getAddress(), details, details);
            }
        });
    }

    /** Address, bond state, type, device class and the UUIDs the device offers, one per line */
    private String describeDevice(BluetoothDevice device) {
        StringBuilder uuids = new StringBuilder();
        // getUuids gives null until the device's services have been fetched once.
        ParcelUuid[] parcelUuids = isSdkAtLeast(15) ? device.getUuids() : null;
        if (parcelUuids != null) {
            for (ParcelUuid uuid : parcelUuids) {
                uuids.append("\n").append(uuid.toString());
            }
        }

        return getString(R.string.bluetooth_address) + ": " + device.getAddress() + "\n" +
                getString(R.string.bluetooth_bond) + ": " + bondName(device.getBondState()) + "\n" +
                getString(R.string.bluetooth_type) + ": " + typeName(device) + "\n" +
                getString(R.string.bluetooth_class) + ": " + device.getBluetoothClass() + "\n" +
                getString(R.string.bluetooth_uuids) + ":" + (uuids.length() > 0 ? uuids.toString() : " -");
    }

    private String bondName(int bondState) {
        if (bondState == BluetoothDevice.BOND_BONDED) return "BOND_BONDED";
        if (bondState == BluetoothDevice.BOND_BONDING) return "BOND_BONDING";
        return "BOND_NONE";
    }

    private String typeName(BluetoothDevice device) {
        // The device type is known from level 18 on.
        if (!isSdkAtLeast(18)) return "-";
        int type = device.getType();
        if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC) return "DEVICE_TYPE_CLASSIC";
        if (type == BluetoothDevice.DEVICE_TYPE_LE) return "DEVICE_TYPE_LE";
        if (type == BluetoothDevice.DEVICE_TYPE_DUAL) return "DEVICE_TYPE_DUAL";
        return "DEVICE_TYPE_UNKNOWN";
    }

    /** Shows the adapter's state, name and address, or that the device has no Bluetooth */
    private void showAdapterState() {
        if (btAdapter == null) {
            stateText.setText(R.string.bluetooth_none);
            return;
        }

        int state = btAdapter.getState();
        if (state == BluetoothAdapter.STATE_ON) stateText.setText(R.string.bluetooth_state_on);
        else if (state == BluetoothAdapter.STATE_TURNING_ON) stateText.setText(R.string.bluetooth_state_turning_on);
        else if (state == BluetoothAdapter.STATE_TURNING_OFF) stateText.setText(R.string.bluetooth_state_turning_off);
        else stateText.setText(R.string.bluetooth_state_off);

        // The name is null while the adapter is off on some devices.
        String name = btAdapter.getName();
        nameText.setText(getString(R.string.bluetooth_name) + ": " + (name != null ? name : "-"));
        addressText.setText(getString(R.string.bluetooth_address) + ": " + btAdapter.getAddress());
    }

    /**
     * Adds each device that discovery finds, once. A state change reads the adapter and the paired
     * devices again, and the load task starts a new discovery when the adapter is on.
     */
    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // BluetoothDevice equality is by address, so a paired device found again keeps
                // its one row.
                if (device != null && !devices.contains(device)) {
                    devices.add(device);
                    deviceAdapter.notifyDataSetChanged();
                }
            } else {
                showAdapterState();
                TaskUtils.cancelTask(loadTask);
                loadTask = new BluetoothLoadTask().execute();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (btAdapter == null) return;

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        getActivity().registerReceiver(btReceiver, filter);

        loadTask = new BluetoothLoadTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (btAdapter == null) return;

        TaskUtils.cancelTask(loadTask);
        getActivity().unregisterReceiver(btReceiver);
        btAdapter.cancelDiscovery();
    }

    /**
     * Reads the paired devices off the main thread. They replace the list, found devices included,
     * and a new discovery fills in the devices around.
     */
    private class BluetoothLoadTask extends AsyncTask<String, Void, ArrayList<BluetoothDevice>> {

        @Override
        protected ArrayList<BluetoothDevice> doInBackground(String... params) {
            // getBondedDevices gives an empty set while the adapter is off.
            return new ArrayList<>(btAdapter.getBondedDevices());
        }

        @Override
        protected void onPostExecute(ArrayList<BluetoothDevice> bonded) {
            devices.clear();
            devices.addAll(bonded);
            deviceAdapter.notifyDataSetChanged();

            if (btAdapter.isEnabled() && !btAdapter.isDiscovering()) {
                btAdapter.startDiscovery();
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bluetooth, container, false);

        btAdapter = BluetoothAdapter.getDefaultAdapter();

        bindViews();
        setupAdapter();
        showAdapterState();

        // Without Bluetooth there is nothing to load, onResume and onPause do nothing then.
        if (btAdapter == null) progressBar.setVisibility(View.GONE);

        return rootView;
    }
}
