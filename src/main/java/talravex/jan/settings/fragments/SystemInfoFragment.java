/*
 * Shows a table of Java runtime properties and clock readings, one row per entry in four parallel
 * resource arrays: description, name, image and minimum API level. onCreateView inflates the
 * layout and starts LoadTask. Its background step reads the arrays and computes every value, and
 * onPostExecute builds the RowAdapter and hides the progress wheel. A row whose minimum API is
 * above the device's level shows the unsupported text and ignores taps and long presses. onStop
 * cancels the task.
 */
package talravex.jan.settings.fragments;

import static android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.RowAdapter;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.TaskUtils;

public class SystemInfoFragment extends BaseFragment {

    /**
     * Row-indexed like names, images and versions; its length sets how many rows are computed.
     */
    private String[] descriptions;
    private String[] names;
    private String[] images;
    /**
     * The minimum API level for each row, compared against deviceSdkApi in checkSupport.
     */
    private int[] versions;

    /**
     * Filled in row order by checkSupport, so entry i matches values[i] and the arrays above.
     */
    private ArrayList<Boolean> supported;
    private String[] values;

    private RecyclerView recyclerView;
    private AsyncTask<String, Void, String> loadTask;

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar = rootView.findViewById(R.id.progressWheel);
    }

    private void checkSupport() {

        // getSystemValue picks its value by row index, so the order of the resource arrays must
        // follow the order of its if-chain.
        for (int i = 0; i < descriptions.length; i++) {

            // A device at API 16 with versions[i] of 17 takes the else branch and shows the
            // unsupported text for that row.
            if (deviceSdkApi >= versions[i]) {
                supported.add(true);
                values[i] = getSystemValue(i);

            } else {
                supported.add(false);
                values[i] = getActivity().getResources().getString(R.string.unsupported);
            }
        }
    }

    private void loadData() {

        descriptions = getActivity().getResources().getStringArray(R.array.java_list_desc);
        names = getActivity().getResources().getStringArray(R.array.java_list_name);
        images = getActivity().getResources().getStringArray(R.array.java_list_image);
        versions = getActivity().getResources().getIntArray(R.array.java_list_version);

        // The constructor argument only sets capacity; the list starts empty and checkSupport
        // appends one flag per row.
        supported = new ArrayList<>(descriptions.length);
        values = new String[descriptions.length];

        checkSupport();
    }

    public static SystemInfoFragment newInstance() {

        SystemInfoFragment f = new SystemInfoFragment();

        Bundle b = new Bundle();
        f.setArguments(b);

        return f;
    }

    private void setupAdapter() {

        // The adapter receives the same list and array references that the click listeners read
        // from.
        RowAdapter adapter = new RowAdapter(getActivity(), supported, names, values, descriptions, versions, images);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new PositionListener() {

            @Override
            public void onItemLongClick(int position) {

                // A long press on an unsupported row does nothing.
                if (supported.get(position)) {
                    String copiedInfo = values[position];
                    ClipboardUtils.copyToClipboard(getActivity(), copiedInfo);
                    showToastRes(R.string.copy_value_success);
                }
            }

            @Override
            public void onItemClick(int position) {

                // Only supported rows open the detail dialog.
                if (supported.get(position)) {
                    showVersionInfoDialog(names[position], descriptions[position], values[position], values[position], versions[position]);
                }
            }
        });
    }

    /**
     * doInBackground runs loadData off the main thread; onPostExecute runs on the main thread,
     * where setupAdapter can attach the adapter to the RecyclerView.
     */
    private class LoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            loadData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            setupAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }

    // Cancels the loading task when the fragment is torn down
    @Override
    public void onStop() {
        super.onStop();
        TaskUtils.cancelTask(loadTask);
    }

    /**
     * Maps a row index to one fixed runtime value; any index other than 0 to 34 returns the
     * default unsupportedText.
     */
    private String getSystemValue(int position) {

        String text = unsupportedText;

        if (position == 0) {
            // maxMemory is in bytes and is divided by 1 MiB using whole-number division, so
            // 268435456 bytes gives "256 MB".
            text = Runtime.getRuntime().maxMemory() / (1024L * 1024L) + " MB";

        } else if (position == 1) {
            // Appending "" turns a missing property, which getProperty returns as null, into the
            // text "null".
            text = System.getProperty("file.separator") + "";

        } else if (position == 2) {
            text = System.getProperty("java.class.path") + "";

        } else if (position == 3) {
            text = System.getProperty("java.class.version") + "";

        } else if (position == 4) {
            text = System.getProperty("java.compiler") + "";

        } else if (position == 5) {
            text = System.getProperty("java.ext.dirs") + "";

        } else if (position == 6) {
            text = System.getProperty("java.home") + "";

        } else if (position == 7) {
            text = System.getProperty("java.io.tmpdir") + "";

        } else if (position == 8) {
            text = System.getProperty("java.library.path") + "";

        } else if (position == 9) {
            text = System.getProperty("java.vendor") + "";

        } else if (position == 10) {
            text = System.getProperty("java.vendor.url") + "";

        } else if (position == 11) {
            text = System.getProperty("java.version") + "";

        } else if (position == 12) {
            text = System.getProperty("java.specification.version") + "";

        } else if (position == 13) {
            text = System.getProperty("java.specification.vendor") + "";

        } else if (position == 14) {
            text = System.getProperty("java.specification.name") + "";

        } else if (position == 15) {
            text = System.getProperty("java.vm.version") + "";

        } else if (position == 16) {
            text = System.getProperty("java.vm.vendor") + "";

        } else if (position == 17) {
            text = System.getProperty("java.vm.name") + "";

        } else if (position == 18) {
            text = System.getProperty("java.vm.specification.version") + "";

        } else if (position == 19) {
            text = System.getProperty("java.vm.specification.vendor") + "";

        } else if (position == 20) {
            text = System.getProperty("java.vm.specification.name") + "";

        } else if (position == 21) {
            text = System.getProperty("line.separator") + "";

        } else if (position == 22) {
            text = System.getProperty("os.arch") + "";

        } else if (position == 23) {
            text = System.getProperty("os.name") + "";

        } else if (position == 24) {
            text = System.getProperty("os.version") + "";

        } else if (position == 25) {
            text = System.getProperty("path.separator") + "";

        } else if (position == 26) {
            text = System.getProperty("user.dir") + "";

        } else if (position == 27) {
            text = System.getProperty("user.home") + "";

        } else if (position == 28) {
            text = System.getProperty("user.name") + "";

        } else if (position == 29) {
            // Wall-clock time in milliseconds since the Unix epoch.
            text = System.currentTimeMillis() + "";

        } else if (position == 30) {
            // nanoTime has an arbitrary origin, so the value shown is only useful for comparing
            // with another reading.
            text = System.nanoTime() + "";

        } else if (position == 31) {
            // CPU time of the calling thread, which is the AsyncTask worker running loadData.
            text = SystemClock.currentThreadTimeMillis() + "";

        } else if (position == 32) {
            // Milliseconds since boot, including time spent in deep sleep.
            text = SystemClock.elapsedRealtime() + "";

        } else if (position == 33) {

            // elapsedRealtimeNanos exists only from API 17, so older devices keep unsupportedText
            // here even if the row's minimum version allowed it.
            if (isSdkAtLeast(JELLY_BEAN_MR1)) {
                text = SystemClock.elapsedRealtimeNanos() + "";
            }

        } else if (position == 34) {
            // Milliseconds since boot, not counting deep sleep.
            text = SystemClock.uptimeMillis() + "";
        }
        return text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list, container, false);

        initViews();
        // execute returns the task itself, which is kept so onStop can cancel it; the progress
        // wheel stays visible until onPostExecute.
        loadTask = new LoadTask().execute();

        return rootView;
    }
}
