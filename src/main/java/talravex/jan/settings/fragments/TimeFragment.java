package talravex.jan.settings.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.TimeAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.InstalledApp;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

/**
 * Lists every time zone the runtime knows with its offset from GMT and the time there now; the
 * icon tells night from day. The list can be filtered, copied or viewed entry by entry.
 */
public class TimeFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TimeAdapter timeAdapter;
    /**
     * One entry per zone: its id, its GMT offset and local time, and whether it is night there
     * (18:00 to 5:59).
     */
    private ArrayList<InstalledApp> zones;

    private AsyncTask<String, Void, String> loadTask;

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        inputEditText = rootView.findViewById(R.id.searchEdit);
        imageView = rootView.findViewById(R.id.imgDelete);
        progressBar = rootView.findViewById(R.id.progressWheel);
    }

    public static TimeFragment newInstance() {
        TimeFragment fragment = new TimeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /** Offset of the zone from GMT at the given time, e.g. "GMT+05:30" or "GMT-03:00" */
    private String gmtOffset(TimeZone zone, long time) {
        int minutes = zone.getOffset(time) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    private void loadZones() {
        zones = new ArrayList<>();
        long now = System.currentTimeMillis();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        for (String id : TimeZone.getAvailableIDs()) {
            TimeZone zone = TimeZone.getTimeZone(id);
            timeFormat.setTimeZone(zone);
            int hour = Calendar.getInstance(zone).get(Calendar.HOUR_OF_DAY);

            InstalledApp entry = new InstalledApp();
            entry.setZoneId(id);
            entry.setOffsetAndTime(gmtOffset(zone, now) + ", " + timeFormat.format(new Date(now)));
            entry.setNight(hour < 6 || hour >= 18);
            zones.add(entry);
        }
    }

    /** Name, offset, daylight saving in force and full local time of the zone, one per line */
    private String describeZone(String id) {
        TimeZone zone = TimeZone.getTimeZone(id);
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss, dd.MM.yyyy", Locale.getDefault());
        dateFormat.setTimeZone(zone);

        return getString(R.string.time_name) + ": " + zone.getDisplayName() + "\n" +
                getString(R.string.time_offset) + ": " + gmtOffset(zone, now.getTime()) + "\n" +
                getString(R.string.time_dst) + ": " + (zone.inDaylightTime(now) ? zone.getDSTSavings() / 60000 : 0) + " min\n" +
                getString(R.string.time_local) + ": " + dateFormat.format(now);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The adapter filters on the zone id.
            timeAdapter.getFilter().filter(s.toString());
            recyclerView.postInvalidate();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void setupAdapter() {
        timeAdapter = new TimeAdapter(getContext());
        timeAdapter.setTimes(zones);
        recyclerView.setAdapter(timeAdapter);

        timeAdapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                InstalledApp entry = timeAdapter.getTime(position);
                ClipboardUtils.copyToClipboard(getContext(), entry.getZoneId() + "\n" + entry.getOffsetAndTime());
                showToastRes(R.string.copy_value_success);
            }

            @Override
            public void onItemClick(int position) {
                String id = timeAdapter.getTime(position).getZoneId();
                String details = describeZone(id);
                showInfoDialog(id, details, id + "\n" + details);
            }
        });

        // The watcher uses timeAdapter, so it is attached only once the adapter exists.
        inputEditText.addTextChangedListener(searchWatcher);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
            }
        });
    }

    @Override
    public void onDestroyView() {
        TaskUtils.cancelTask(loadTask);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_time, container, false);

        // Views first, because onPostExecute writes to them.
        initViews();
        loadTask = new TimeLoadTask().execute();

        return rootView;
    }

    private class TimeLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            loadZones();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }
}
