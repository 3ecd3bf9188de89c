package talravex.jan.settings.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.GpsListAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.ChartSeries;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

/**
 * Shows one row per location provider with its enabled state and its last known fix, kept up to
 * date while the screen is shown. A button opens the map.
 */
public class GpsFragment extends BaseFragment implements LocationListener {

    private RecyclerView recyclerView;
    private GpsListAdapter gpsAdapter;
    /**
     * One row per provider, named by the provider; null until the load task has finished.
     */
    private ArrayList<ChartSeries> providers;
    private LocationManager locationManager;
    private TextView mapButton;

    private AsyncTask<String, Void, ArrayList<ChartSeries>> loadTask;

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mapButton = rootView.findViewById(R.id.txtMap);
        progressBar = rootView.findViewById(R.id.progressWheel);

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_GpsMap);
                replaceFragment(MapFragment.newInstance());
            }
        });
    }

    public static GpsFragment newInstance() {
        GpsFragment fragment = new GpsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /** Copies the fix into the row */
    private void setFix(ChartSeries row, Location location) {
        row.setLatitude(location.getLatitude());
        row.setLongitude(location.getLongitude());
        row.setSpeed(location.getSpeed());
        row.setAltitude(location.getAltitude());
        row.setAccuracy(location.getAccuracy());
        row.setBearing(location.getBearing());
        row.setTimeText(formatDate(location.getTime()));
    }

    /** Provider and fix as text, for the details dialog and the clipboard */
    private String describeFix(ChartSeries row) {
        return getString(R.string.gps_det_provider) + ": " + row.getName() + "\n" +
                getString(R.string.gps_det_latitude) + ": " + row.getLatitude() + "\n" +
                getString(R.string.gps_det_longitude) + ": " + row.getLongitude() + "\n" +
                getString(R.string.gps_det_speed) + ": " + row.getSpeed() + " m/s\n" +
                getString(R.string.gps_det_altitude) + ": " + row.getAltitude() + " m\n" +
                getString(R.string.gps_det_accuracy) + ": " + row.getAccuracy() + " m\n" +
                getString(R.string.gps_det_bearing) + ": " + row.getBearing() + "\u00ba\n" +
                getString(R.string.gps_det_time) + ": " + row.getTimeText();
    }

    private void setupAdapter() {
        gpsAdapter = new GpsListAdapter(getActivity(), providers);
        recyclerView.setAdapter(gpsAdapter);

        gpsAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                ClipboardUtils.copyToClipboard(getActivity(), describeFix(gpsAdapter.getItem(position)));
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {
                String details = describeFix(gpsAdapter.getItem(position));
                showInfoDialog(gpsAdapter.getItem(position).getName(), details, details);
            }
        });
    }

    /** The row of the named provider, or null before the list is loaded */
    private ChartSeries findRow(String provider) {
        if (providers == null) return null;
        for (ChartSeries row : providers) {
            if (row.getName().equals(provider)) return row;
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        ChartSeries row = findRow(location.getProvider());
        if (row != null) {
            setFix(row, location);
            gpsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        ChartSeries row = findRow(provider);
        if (row != null) {
            row.setEnabled(true);
            gpsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        ChartSeries row = findRow(provider);
        if (row != null) {
            row.setEnabled(false);
            gpsAdapter.notifyDataSetChanged();
        }
    }

    // Abstract before level 30, so older devices need it; never called from level 29 on
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTask = new GpsLoadTask().execute();

        // Updates come at most once a second per provider, on the main thread.
        for (String provider : locationManager.getAllProviders()) {
            try {
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
            } catch (SecurityException e) {
                // location permission refused: the rows keep their last known fix
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TaskUtils.cancelTask(loadTask);
        locationManager.removeUpdates(this);
    }

    /** Reads every provider, its state and its last known fix off the main thread */
    private class GpsLoadTask extends AsyncTask<String, Void, ArrayList<ChartSeries>> {

        @Override
        protected ArrayList<ChartSeries> doInBackground(String... params) {
            ArrayList<ChartSeries> rows = new ArrayList<>();
            for (String provider : locationManager.getAllProviders()) {
                // The row icon is the framework's location icon, the same for every provider.
                ChartSeries row = new ChartSeries(provider, android.R.drawable.ic_menu_mylocation,
                        locationManager.isProviderEnabled(provider));
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) setFix(row, location);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                rows.add(row);
            }
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<ChartSeries> rows) {
            providers = rows;
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gps, container, false);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The list is loaded and the updates are requested in onResume.
        bindViews();

        return rootView;
    }
}
