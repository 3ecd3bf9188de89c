/*
 * Shows battery details as a list. A BATTERY_CHANGED receiver, registered only while the fragment
 * is resumed, copies the broadcast's extras into fields and starts a BatteryInfoTask. That task
 * builds the row texts on a worker thread through loadData, populateItems and batteryValue. On the
 * main thread it then makes a new RowAdapter, sets the level bar and hides the progress wheel.
 * Every broadcast repeats the whole build. Row index i ties the resource arrays, the enabled list
 * and the values together, and batteryValue maps each index to one battery property.
 */
package talravex.jan.settings.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.RowAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.SizeFormatter;
import talravex.jan.settings.util.TaskUtils;

public class BatteryFragment extends BaseFragment {

    private RowAdapter adapter;
    private NumberProgressBar batteryBar;
    private String[] descriptions;
    private ArrayList<Boolean> enabled;
    /**
     * Raw extras of the latest BATTERY_CHANGED intent. batteryValue later overwrites level in
     * place with a percentage.
     */
    private int health, level, plugged, scale, status, temperature, voltage;
    private String[] images;
    private boolean present;
    private RecyclerView recyclerView;
    private String[] names;
    /**
     * Minimum SDK per row, read from battery_list_version. A row whose entry is above deviceSdkApi
     * is disabled and shows the unsupported string.
     */
    private int[] versions;
    private String technology;
    private String[] values;
    private AsyncTask<String, Void, String> infoTask;
    
    /**
     * Registering for this sticky broadcast also delivers the current battery state right away, so
     * the list appears without waiting for a change.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
                // Missing int extras default to 0. A 0 for health, status or plugged matches none
                // of the BatteryManager constants checked below, so it shows as UNKNOWN.
                BatteryFragment.this.health = intent.getIntExtra("health", 0);
                BatteryFragment.this.level = intent.getIntExtra("level", 0);
                BatteryFragment.this.plugged = intent.getIntExtra("plugged", 0);
                BatteryFragment.this.present = intent.getExtras().getBoolean("present");
                BatteryFragment.this.scale = intent.getIntExtra("scale", 0);
                BatteryFragment.this.status = intent.getIntExtra("status", 0);
                BatteryFragment.this.technology = intent.getExtras().getString("technology");
                BatteryFragment.this.temperature = intent.getIntExtra("temperature", 0);
                BatteryFragment.this.voltage = intent.getIntExtra("voltage", 0);
                // Only the latest task is kept here, and that is the one onStop() cancels.
                BatteryFragment.this.infoTask = new BatteryInfoTask().execute();
            }
        }
    };

    /**
     * Returns the display text for row i, where i follows the order of the battery resource
     * arrays. Any index outside 0..9, or a failed capacity lookup, yields the base class's
     * unsupportedText.
     */
    private String batteryValue(final int i) {
        String text = BatteryFragment.this.unsupportedText;
        if (i == 0) {
            text = BatteryFragment.this.healthName(BatteryFragment.this.health);
        } else if (i == 1) {
            if (BatteryFragment.this.level >= 0 && BatteryFragment.this.scale > 0) {
                // Converts the raw level to a percentage in place, e.g. level 45 with scale 50
                // gives 90, which updateLevel then puts on the bar. The guard keeps a negative
                // level unchanged and keeps the division away from a zero scale.
                BatteryFragment.this.level = BatteryFragment.this.level * 100 / BatteryFragment.this.scale;
            }
            text = BatteryFragment.this.level + "%";
        } else if (i == 2) {
            text = BatteryFragment.this.sourceName(BatteryFragment.this.plugged);
        } else if (i == 3) {
            text = BatteryFragment.this.present ? "YES" : "NO";
        } else if (i == 4) {
            text = BatteryFragment.this.scale + "";
        } else if (i == 5) {
            text = BatteryFragment.this.statusName(BatteryFragment.this.status);
        } else if (i == 6) {
            text = BatteryFragment.this.technology;
        } else if (i == 7) {
            // Temperature arrives in tenths of a degree, so 312 becomes 31.2 °C.
            text = (BatteryFragment.this.temperature / 10.0f) + " °C";
        } else if (i == 8) {
            text = BatteryFragment.this.voltage + " mV";
        } else if (i == 9) {
            // Battery capacity is only reachable through the hidden PowerProfile class
            try {
                final Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
                // PowerProfile is constructed through its Context constructor, with the activity
                // passed in.
                final Object instance = powerProfileClass.getConstructor(Context.class).newInstance(BatteryFragment.this.getActivity());
                // getAveragePower returns a boxed double, which the cast unboxes. Any reflection
                // failure is caught below and leaves text as unsupportedText.
                text = SizeFormatter.format((double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", String.class).invoke(instance, "battery.capacity")) + " mAh";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    private void findViews() {
        this.recyclerView = this.rootView.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.batteryBar = this.rootView.findViewById(R.id.batteryVm);
        // progressBar is the base class's field. BatteryInfoTask hides it once the list is built.
        this.progressBar = this.rootView.findViewById(R.id.progressWheel);
    }

    private void populateItems() {
        // Loops over descriptions.length, so versions, names and images must be at least as long.
        // enabled gets exactly one entry per row, in index order.
        for (int i = 0; i < this.descriptions.length; i++) {
            if (this.deviceSdkApi >= this.versions[i]) {
                this.enabled.add(true);
                // batteryValue runs only for supported rows, so the capacity reflection is skipped
                // when the row's SDK requirement is not met.
                this.values[i] = this.batteryValue(i);
            } else {
                this.enabled.add(false);
                this.values[i] = this.getActivity().getResources().getString(R.string.unsupported);
            }
        }
    }

    private void loadData() {
        this.descriptions = this.getActivity().getResources().getStringArray(R.array.battery_list_desc);
        this.names = this.getActivity().getResources().getStringArray(R.array.battery_list_name);
        this.images = this.getActivity().getResources().getStringArray(R.array.battery_list_image);
        this.versions = this.getActivity().getResources().getIntArray(R.array.battery_list_version);
        // New objects on every load, so lists captured by an earlier setupList keep their old
        // contents.
        this.enabled = new ArrayList<>(this.descriptions.length);
        this.values = new String[this.descriptions.length];
        this.populateItems();
    }

    public static BatteryFragment newInstance() {
        final BatteryFragment batteryFragment = new BatteryFragment();
        // An empty argument bundle; nothing here reads from it.
        batteryFragment.setArguments(new Bundle());
        return batteryFragment;
    }

    private void updateLevel() {
        // By now level holds the percentage computed in batteryValue whenever scale was positive.
        this.batteryBar.setProgress(this.level);
    }

    private void setupList() {
        // A new adapter is built on every update and replaces the previous one on the
        // RecyclerView.
        this.adapter = new RowAdapter(this.getActivity(), this.enabled, this.names, this.values, this.descriptions, this.versions, this.images);
        this.recyclerView.setAdapter(this.adapter);
        // The next battery update loads new lists in the background; the taps keep to the lists
        // shown.
        final ArrayList<Boolean> shownEnabled = this.enabled;
        final String[] shownValues = this.values;
        this.adapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int i) {
                // Disabled rows ignore long presses. Enabled rows copy their value and show a
                // toast.
                if (shownEnabled.get(i)) {
                    ClipboardUtils.copyToClipboard(BatteryFragment.this.getActivity(), shownValues[i]);
                    BatteryFragment.this.showToastRes(R.string.copy_value_success);
                }
            }

            @Override
            public void onItemClick(int i) {
                if (shownEnabled.get(i)) {
                    // names, descriptions and versions are read from the fields at tap time. The
                    // value comes from the captured array and is passed in both value slots.
                    BatteryFragment.this.showVersionInfoDialog(BatteryFragment.this.names[i], BatteryFragment.this.descriptions[i], shownValues[i], shownValues[i], BatteryFragment.this.versions[i]);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume(). Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        this.getActivity().unregisterReceiver(this.batteryReceiver);
    }

    @Override 
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so the receiver fires only between resume and
        // pause.
        this.getActivity().registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    @Override 
    public void onStop() {
        super.onStop();
        TaskUtils.cancelTask(this.infoTask);
    }

    /**
     * Maps the plugged extra to a label. A 0 (running on battery) or an unknown code gives
     * UNKNOWN, and WIRELESS is matched only on SDK 17 and up.
     */
    private String sourceName(int i) {
        String s = "UNKNOWN";
        if (i == BatteryManager.BATTERY_PLUGGED_AC) {
            s = "AC";
        } else if (i == BatteryManager.BATTERY_PLUGGED_USB) {
            s = "USB";
        } else if (this.isSdkAtLeast(17) && i == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            s = "WIRELESS";
        }
        return s;
    }

    /**
     * Maps the health extra to a label. COLD is matched only on SDK 11 and up, and any other code
     * gives UNKNOWN.
     */
    private String healthName(int i) {
        String s = "UNKNOWN";
        if (i == BatteryManager.BATTERY_HEALTH_DEAD) {
            s = "DEAD";
        } else if (i == BatteryManager.BATTERY_HEALTH_GOOD) {
            s = "GOOD";
        } else if (i == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            s = "OVER VOLTAGE";
        } else if (i == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            s = "OVERHEAT";
        } else if (i == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            s = "FAILURE";
        } else if (this.isSdkAtLeast(11) && i == BatteryManager.BATTERY_HEALTH_COLD) {
            s = "COLD";
        }
        return s;
    }
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Only the views are set up here. The data arrives with the battery broadcast that follows
        // registration in onResume.
        this.rootView = layoutInflater.inflate(R.layout.fragment_battery, viewGroup, false);
        this.findViews();
        return this.rootView;
    }

    private String statusName(int i) {
        // Any code not listed here, including BATTERY_STATUS_UNKNOWN, shows as UNKNOWN.
        String s = "UNKNOWN";
        if (i == BatteryManager.BATTERY_STATUS_CHARGING) {
            s = "CHARGING";
        } else if (i == BatteryManager.BATTERY_STATUS_DISCHARGING) {
            s = "DISCHARGING";
        } else if (i == BatteryManager.BATTERY_STATUS_FULL) {
            s = "FULL";
        } else if (i == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            s = "NOT CHARGING";
        }
        return s;
    }

    /**
     * Runs loadData on a worker thread and applies the result on the main thread. It takes no
     * input and returns null.
     */
    private class BatteryInfoTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPostExecute(String s) {
            BatteryFragment.this.setupList();
            BatteryFragment.this.updateLevel();
            // The spinner is hidden once the first list is ready.
            BatteryFragment.this.progressBar.setVisibility(View.GONE);
            BatteryFragment.this.adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... strings) {
            BatteryFragment.this.loadData();
            return null;
        }
    }
}
