/*
 * Shows running processes with their memory figures (private dirty, PSS, shared dirty), plus
 * gauges for this app's Java heap, its native heap and device memory, refreshed every 3000 ms
 * while the fragment is resumed. A Handler runnable cancels the previous LoadMemoryTask and starts
 * a new one. Its background step calls loadProcesses and reads heap and device figures into
 * fields, and its onPostExecute copies loadedProcesses into processes under the fragment's lock
 * before updating the views and the adapter. The Kill button collects pids from the displayed list
 * and hands them to KillProcessesTask, and the Run button toggles the periodic refresh. onPause
 * stops the scheduling, and onStop cancels both tasks.
 */
package talravex.jan.settings.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.MemoryAdapter;
import talravex.jan.settings.listener.StateListener;
import talravex.jan.settings.model.ProgressNotification;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.SizeFormatter;
import talravex.jan.settings.util.TaskUtils;
import talravex.jan.settings.views.MemoryView;

public class ProcessesFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MemoryAdapter adapter;
    /**
     * Filled by loadProcesses on a background thread; copied into processes only in
     * LoadMemoryTask.onPostExecute, under the fragment's lock that loadProcesses holds, so the
     * adapter never sees a half-built list.
     */
    private ArrayList<ProgressNotification> loadedProcesses = new ArrayList<>();
    private ArrayList<ProgressNotification> processes = new ArrayList<>();
    /**
     * Built on the main thread by the Kill button before KillProcessesTask starts, then read on
     * that task's background thread.
     */
    private ArrayList<Integer> pidsToKill;

    /**
     * Kept so that each refresh, and onStop, can cancel the previous load through
     * TaskUtils.cancelTask before another one starts.
     */
    private AsyncTask<String, Void, String> loadTask;
    private AsyncTask<String, Void, String> killTask;

    private TextView vmText, nativeText, processText, privateDirtyText, sharedDirtyText, pssText, cpuText, killButton, runButton;
    private MemoryView memoryView, vmView, nativeView;

    /**
     * Created in onResume on the main thread. onPause uses it, so it relies on onResume having run
     * first.
     */
    private Handler handler;
    private Runnable refreshRunnable;

    /**
     * Starts false, so the first Run click stops the refresh.
     */
    private boolean refreshStopped;

    private String packageName;

    /**
     * Written by background loads and read by updateViews on the main thread. The heap and device
     * values are in bytes, while the three dirty/PSS totals add up Debug.MemoryInfo figures, which
     * are in kB.
     */
    private long javaTotal, javaMax, nativeAllocated, nativeTotal, availableMem, totalMem, privateDirtyTotal = 0, pssTotal = 0, sharedDirtyTotal = 0;
    /**
     * Counts the MemoryInfo entries added, not distinct pids.
     */
    private int processCount;

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        vmText = rootView.findViewById(R.id.txtVm);
        nativeText = rootView.findViewById(R.id.txtNative);
        processText = rootView.findViewById(R.id.txtProcess);
        cpuText = rootView.findViewById(R.id.txtMemory);
        privateDirtyText = rootView.findViewById(R.id.txtPrivateDirty);
        sharedDirtyText = rootView.findViewById(R.id.txtSharedDirty);
        pssText = rootView.findViewById(R.id.txtPss);
        killButton = rootView.findViewById(R.id.txtProcessKill);
        runButton = rootView.findViewById(R.id.txtRun);

        progressBar = rootView.findViewById(R.id.progressWheel);

        vmView = rootView.findViewById(R.id.memoryVm);
        nativeView = rootView.findViewById(R.id.memoryNative);
        memoryView = rootView.findViewById(R.id.memoryMemory);
    }

    /**
     * Runs on a background thread and rebuilds loadedProcesses plus the count and memory totals.
     * The list is cleared first, so it stays empty when there is no context. Synchronized, since a
     * kill task's load may run while the last load's result is copied on the main thread.
     */
    private synchronized void loadProcesses() {
        loadedProcesses.clear();
        if (getContext() == null) {
            return;
        }
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
        // A TreeMap keyed by pid, so iteration runs in ascending pid order and a repeated pid
        // keeps the last process name seen.
        Map<Integer, String> processMap = new TreeMap<>();
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processList) {
                processMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
            }
            // This local variable shadows the processes field. It holds only the pids.
            Collection<Integer> processes = processMap.keySet();
            // The totals are reset only when a process list was returned. When it is null, the
            // earlier totals remain while the list stays empty.
            processCount = 0;
            privateDirtyTotal = 0;
            pssTotal = 0;
            sharedDirtyTotal = 0;
            for (int key : processes) {
                // Memory info is requested for one pid at a time, so every entry in memInfos
                // belongs to that pid.
                int[] pids = new int[1];
                pids[0] = key;
                Debug.MemoryInfo[] memInfos = manager.getProcessMemoryInfo(pids);
                if (memInfos != null) {
                    PackageManager pm;
                    String notFound;
                    Drawable appDefaultIcon;
                    // If these context lookups throw, for example after the fragment detaches,
                    // this pid is skipped and nothing is added for it.
                    try {
                        pm = getContext().getPackageManager();
                        notFound = getContext().getResources().getString(R.string.unsupported_short);
                        appDefaultIcon = getContext().getResources().getDrawable(R.drawable.ic_action_unknown);
                    } catch (Exception e2) {
                        continue;
                    }
                    // an unexpected failure skips the remaining entries of this process
                    try {
                        for (Debug.MemoryInfo pidMemoryInfo : memInfos) {
                            ProgressNotification notification = new ProgressNotification();
                            notification.setPid(pids[0]);
                            notification.setProcessName(processMap.get(pids[0]));
                            notification.setPrivateDirty(pidMemoryInfo.getTotalPrivateDirty());
                            notification.setPss(pidMemoryInfo.getTotalPss());
                            notification.setSharedDirty(pidMemoryInfo.getTotalSharedDirty());
                            // The count and totals include every entry, whether or not its package
                            // lookup below succeeds.
                            processCount++;
                            privateDirtyTotal = privateDirtyTotal + pidMemoryInfo.getTotalPrivateDirty();
                            pssTotal = pssTotal + pidMemoryInfo.getTotalPss();
                            sharedDirtyTotal = sharedDirtyTotal + pidMemoryInfo.getTotalSharedDirty();
                            ApplicationInfo packageInfo = null;
                            try {
                                // A process name such as "pkg:svc" is resolved by the part before
                                // the colon, "pkg". Other names are looked up whole.
                                if (processMap.get(pids[0]).contains(":")) {
                                    String packgeNameToFind = processMap.get(pids[0]).substring(0, processMap.get(pids[0]).indexOf(":"));
                                    packageInfo = pm.getApplicationInfo(packgeNameToFind, 0);
                                } else {
                                    packageInfo = getContext().getPackageManager().getApplicationInfo(processMap.get(pids[0]), 0);
                                }
                            } catch (PackageManager.NameNotFoundException e1) {
                            }
                            // When the lookup threw NameNotFoundException, packageInfo stays null,
                            // and the row gets the default icon and the unsupported label.
                            if (packageInfo != null) {
                                Drawable appIcon = pm.getApplicationIcon(packageInfo);
                                notification.setIcon(appIcon);
                                String applicationName = pm.getApplicationLabel(packageInfo).toString();
                                notification.setAppName(applicationName);
                            } else {
                                notification.setIcon(appDefaultIcon);
                                notification.setAppName(notFound);
                            }
                            loadedProcesses.add(notification);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public ProcessesFragment() {

    }

    public static ProcessesFragment newInstance() {
        ProcessesFragment fragment = new ProcessesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupListeners() {
        killButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pids are taken from processes, the list last shown, not from the list a running
                // load may be rebuilding.
                pidsToKill = new ArrayList<>();
                pidsToKill.clear();
                for (int i = 0; i < processes.size(); i++) {
                    // Skips entries named "system" and entries whose process name equals this
                    // app's package name.
                    if (!processes.get(i).getProcessName().equals("system") && !(processes.get(i).getProcessName().equals(packageName))) {
                        pidsToKill.add(processes.get(i).getPid());
                    }
                }
                // The task runs on AsyncTask's default executor. Its result reaches the screen
                // through the adapter rebuild in onPostExecute.
                killTask = new KillProcessesTask().execute();
            }
        });
        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Handler and Runnable are posted at once, so refreshing restarts
                // immediately instead of after 3000 ms.
                if (refreshStopped) {
                    handler = new Handler();
                    refreshRunnable = new Runnable() {
                        @Override
                        public void run() {
                            TaskUtils.cancelTask(loadTask);
                            loadTask = new LoadMemoryTask().execute();
                            // Schedules itself again after 3000 ms, as the one from onResume
                            // does.
                            handler.postDelayed(refreshRunnable, 3000);
                        }
                    };
                    handler.post(refreshRunnable);
                    refreshStopped = false;
                    runButton.setText(R.string.memory_stop);
                    runButton.setTextColor(Color.WHITE);
                    runButton.setBackgroundResource(R.drawable.bg_bt_red_raise);
                } else {
                    // This drops only the pending repost. A LoadMemoryTask that is already running
                    // still finishes and updates the views.
                    handler.removeCallbacks(refreshRunnable);
                    refreshStopped = true;
                    runButton.setText(R.string.memory_start);
                    runButton.setTextColor(Color.BLACK);
                    runButton.setBackgroundResource(R.drawable.bg_bt_raise);
                }
            }
        });
    }

    private void updateViews() {
        // Each line reads "label: X of Y"; only the second value carries a unit, because
        // formatSize is called with withText false for the first.
        vmText.setText(getResources().getString(R.string.memory_vm) + ": " + formatSize(javaMax - javaTotal, false) + " of " + formatSize(javaMax, true));
        nativeText.setText(getResources().getString(R.string.memory_native) + ": " + formatSize(nativeTotal - nativeAllocated, false) + " of " + formatSize(nativeTotal, true));
        // The device line shows used memory, totalMem minus availMem. totalMem is -1 when
        // readTotalMemory hit an IOException.
        cpuText.setText(getResources().getString(R.string.memory_cpu) + ": " + formatSize(totalMem - availableMem, false) + " of " + formatSize(totalMem, true));
        // The PID line shows processCount, which is one per MemoryInfo entry collected.
        processText.setText(getResources().getString(R.string.memory_pid) + ": " + processCount);
        privateDirtyText.setText(getResources().getString(R.string.memory_private_dirty) + ": " + privateDirtyTotal + " kB");
        pssText.setText(getResources().getString(R.string.memory_pss) + ": " + pssTotal + " kB");
        sharedDirtyText.setText(getResources().getString(R.string.memory_shared_dirty) + ": " + sharedDirtyTotal + " kB");

        // The gauges get the fields divided by 1000, not 1024, e.g. javaMax 268435456 becomes
        // 268435. vmView and memoryView receive javaTotal and availableMem, while the text lines
        // show javaMax minus javaTotal and totalMem minus availableMem.
        vmView.setMemory(javaTotal / 1000, javaMax / 1000);
        nativeView.setMemory(nativeAllocated / 1000, nativeTotal / 1000);
        memoryView.setMemory(availableMem / 1000, totalMem / 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending refresh so that nothing new is scheduled while paused. onResume then
        // builds a new Handler and Runnable.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces the handler and runnable, including any made by the Run button.
        handler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                TaskUtils.cancelTask(loadTask);
                loadTask = new LoadMemoryTask().execute();
                handler.postDelayed(refreshRunnable, 3000);
            }
        };
        // Loads on resume and again every 3000 ms, until Stop or onPause removes the runnable.
        handler.post(refreshRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels loads and kills that are still running, so their results are not applied after
        // the fragment stops.
        TaskUtils.cancelTask(loadTask);
        TaskUtils.cancelTask(killTask);
    }

    @Override
    public void dismissDialog() {
        // Processes killed before the cancel stay killed. Only the rest of the loop and the reload
        // are affected.
        TaskUtils.cancelTask(killTask);
        super.dismissDialog();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_processes, container, false);

        // The package name is kept so the Kill button can skip this app's own process.
        packageName = getContext().getPackageName();

        // Views must be found first, because setupListeners and setupAdapter use them.
        initViews();
        setupListeners();
        setupAdapter();
        return rootView;
    }

    /**
     * Also called after each kill, which replaces the adapter and its listener. No items are
     * passed here; they arrive through setItems in the next LoadMemoryTask.
     */
    private void setupAdapter() {
        adapter = new MemoryAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setListener(new StateListener() {
            @Override
            public void onItemLongClick(int position) {
                ProgressNotification notification = adapter.getItem(position);
                if (notification != null) {
                    try {
                        String text = notification.getAppName() + "\n" + notification.getProcessName();
                        ClipboardUtils.copyToClipboard(getContext(), text);
                        showToastRes(R.string.copy_value_success);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onItemClick(int position) {
                ProgressNotification notification = adapter.getItem(position);
                if (notification != null) {
                    showInfoDialog(notification.getAppName(), notification.getAppName() + "\n" + notification.getProcessName(), notification.getAppName() + "\n" + notification.getProcessName());
                }
            }

            @Override
            public void onRemoveClick(int position) {
                try {
                    // Kills only the tapped pid. The row is removed whatever the outcome, and the
                    // next refresh rebuilds the list from the running processes.
                    Process.killProcess(adapter.getItem(position).getPid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.removeItem(position);
            }
        });
    }

    private class KillProcessesTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a background thread using the pids gathered by the Kill button before
            // execute.
            for (int i = 0; i < pidsToKill.size(); i++) {
                Process.killProcess(pidsToKill.get(i));
            }
            // Refills loadedProcesses under the fragment's lock. This task does not copy that list
            // into processes; the next LoadMemoryTask does.
            loadProcesses();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getContext().getResources().getString(R.string.memory_kill_process));
        }

        @Override
        protected void onPostExecute(String s) {
            hideDialog();
            // The adapter is rebuilt and notified without new items. The list fills again on the
            // next refresh.
            setupAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    public long readTotalMemory() {
        try {
            // The first line of /proc/meminfo splits on whitespace into a label, a number and
            // "kB". Index 1 times 1024 gives bytes, e.g. 3906000 kB becomes 3999744000.
            // Integer.valueOf limits the number to int range before it is widened.
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String[] memStrings = localBufferedReader.readLine().split("\\s+");
            localBufferedReader.close();
            return ((long) Integer.valueOf(memStrings[1]).intValue() * 1024L);
        } catch (IOException e1) {
            // Only an IOException gives -1. Parse or null-line errors propagate to the caller.
            return -1;
        }
    }

    private class LoadMemoryTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Loads the process list first, under the fragment's lock, then reads this process's
            // own Java and native heap figures.
            loadProcesses();
            try {
                javaTotal = Runtime.getRuntime().totalMemory();
                javaMax = Runtime.getRuntime().maxMemory();
                nativeAllocated = Debug.getNativeHeapAllocatedSize();
                nativeTotal = Debug.getNativeHeapSize();

                // When the fragment has detached, the heap figures are already updated, but
                // availableMem and totalMem keep their previous values.
                if (getContext() == null) {
                    return null;
                }
                ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                availableMem = memoryInfo.availMem;
                totalMem = readTotalMemory();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Holds the same lock as loadProcesses, so this copy cannot interleave with a kill
                // task's background reload that clears and refills loadedProcesses.
                synchronized (ProcessesFragment.this) {
                    updateViews();
                    processes.clear();
                    processes.addAll(loadedProcesses);
                }
                // processes changes only on the main thread, so handing it to the adapter outside
                // the lock is consistent with the copy above.
                adapter.setItems(processes);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Picks the largest unit the value strictly exceeds, e.g. 1536 -> 1536/1024 = 1.5 kB,
     * 3221225472 -> 3.0 GB; exactly 1024 stays "1024 B". With withText false the unit is left off.
     */
    @Override
    public String formatSize(long value, boolean withText) {
        // The thresholds use a strict >, so exactly 1048576 falls to the kB branch and gives 1024
        // kB. Negative inputs, such as a used value computed with totalMem of -1, fall through to
        // the plain-byte branch. The kB branch uses formatWhole, while MB and GB use
        // formatDecimal.
        if (value > 1073741824) {
            float newVal = (float) value / 1073741824f;
            if (withText) {
                return SizeFormatter.formatDecimal(newVal) + " GB";
            } else {
                return "" + SizeFormatter.formatDecimal(newVal);
            }
        } else if (value > 1048576) {
            float newVal = (float) value / 1048576f;
            if (withText) {
                return SizeFormatter.formatDecimal(newVal) + " MB";
            } else {
                return "" + SizeFormatter.formatDecimal(newVal);
            }
        } else if (value > 1024) {
            float newVal = (float) value / 1024f;
            if (withText) {
                return SizeFormatter.formatWhole(newVal) + " kB";
            } else {
                return "" + SizeFormatter.formatWhole(newVal);
            }
        } else {
            if (withText) {
                return value + " B";
            } else {
                return "" + value;
            }
        }
    }
}
